/*
 * Runs a customer-service feedback screen. It loads the work-order types from the server into a
 * pick-list dialog and lets the user enter a question type, a description and a phone number,
 * which it then posts as one work order. onCreateView builds the views and both dialogs in a fixed
 * order, then initData starts the type request and initEvent wires the listeners. Choosing the
 * first type opens a second dialog that pages through the user's orders with status 2, 3 or 4, and
 * picking one writes a ready-made description into the feedback box. That dialog's state lives in
 * the shared fields mOrderList and mPage_no, which each close or pick path resets, and a
 * successful post replaces this fragment with CYMGWordOrderQueryFragment, passing on the same
 * arguments bundle.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.Contants;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.cts.adapter.AbnormalOrderListAdapter;
import com.ixraro.mgp.sdk.mbi.entity.ErrorInfo;
import com.ixraro.mgp.sdk.mbi.entity.OrderItem;
import com.ixraro.mgp.sdk.mbi.entity.OrderList;
import com.ixraro.mgp.sdk.mbi.entity.WorkOrderTypeItem;
import com.ixraro.mgp.sdk.mbi.entity.WorkOrderTypeList;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.ScrollEditLayout;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import com.ixraro.mgp.sdk.mbi.utils.SwitchInfoSPUtil;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.codehaus.jackson.type.TypeReference;

/**
 * One onClick serves every button on the page; it tells them apart by view id.
 */
public class CYMGCustomerServiceFeedbackFragment extends BaseFragment implements View.OnClickListener{
	
	private CYLog log = CYLog.getInstance();
	/**
	 * Set in onAttach, before onCreateView runs; every dialog, toast, request and resource lookup
	 * goes through it.
	 */
	private Activity mContext;
	private FragmentManager mFragmentManager;
	
	private View mTitle;
	private ImageButton mBackIBtn; // 返回
	private TextView mTitleTv;// titleText
	private Button mqueryBtn;// 查询

	private NetErrorView mNetErrorView;// 网络错误
	private Button mRefreshBtn;// NetErrorView中的刷新按钮
	private LinearLayout mDataLayout;// 数据页面
	private TextView mQuestionTV;// 问题类型
	private ScrollView mParentScrollView;// 最外层滚动的ScrollView
	private ScrollEditLayout mEditScroll;// 内容滚动的ScrollView
	private LinearLayout mEditScrollLinearLayout;// mEditScroll里的LinearLayout
	private EditText mFeedbackEd;// 反馈内容
	private EditText mPhoneEd;// 联系方式
	private Button mFeedbackBtn;// 反馈按钮
	private LinearLayout mOnlineIMBtn;// 在线咨询按钮
	private LinearLayout mServerTELBtn;// 客服电话按钮
	private LinearLayout mIntoBBSBtn;// 进入论坛按钮
	/**
	 * Arguments of the fragment; the code reads the keys uid, role_id, game_name, server_name,
	 * channel_id and channel_name, and hands the same bundle to the query page.
	 */
	private Bundle mBundle;// 接收传递过来的参数
	
	/**
	 * These getters expose the form widgets to code outside the fragment; they return null until
	 * onCreateView has run initView.
	 */
	public TextView getmQuestionTV() {
		return mQuestionTV;
	}

	public EditText getmFeedbackEd() {
		return mFeedbackEd;
	}

	public EditText getmPhoneEd() {
		return mPhoneEd;
	}

	/**
	 * screen_lp sizes the order dialog's outer layout to the full screen, dialog_lp sizes its
	 * inner root to dialogWidth by dialogHeight.
	 */
	private LinearLayout.LayoutParams screen_lp,dialog_lp;
	/**
	 * Filled by getScreenSize and then initDialogSize, in that order, since the dialog size is
	 * derived from the screen size.
	 */
	private int mScreenWidth,mScreenHeight,dialogWidth,dialogHeight;
	private Dialog mQuestionDialog;// 点击问题类型时出现的选择框
	private RadioGroup mRadioGroup;// 点击问题类型出现的选择框
	private Dialog mOrderListDialog;// 异常定单选择框
	private ImageView mDialogCloseIV;// 定单选择框关闭按钮
	private LinearLayout mScreen_Layout,mDialogRoot_Layout,mDialogNotDataLayout,mDialogListLayout;
	private Button mDialogCloseBtn;// 无数据页面中的关闭按钮
	private NetErrorView mDialogNetErrorView;
	private MGPDropDownListView mDialogListView;// 定单列表
	private Button mDialogRefreshBtn;
	private AbnormalOrderListAdapter mAbnormalOrderListAdapter = null;// 异常定单列表适配器
	/**
	 * The very list the adapter shows; code changes it in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<OrderItem> mOrderList;
	/**
	 * order_type is the type id from the chosen radio button's tag and is posted as order_type;
	 * mPage_no is the order page to request and starts at 1.
	 */
	private int order_type = 0, mPage_no = 1;
	
	private WaitingDialog mWaitingDialog;
	/**
	 * Kept as a builder so showAlertDialog can build and show a retry dialog after a failed post.
	 */
	private AlertDialog.Builder mAlertDialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getFragmentManager();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mContext = activity;
	}

	@Override
	public void onResume() {
		super.onResume();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Closes a waiting dialog that a pending request may have left open.
		dismissWaitingDialog();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgp_onlineserver_feedback_1_03, container, false);
		// Order matters: getScreenSize must precede initDialogSize, and both must precede
		// initOrderDialog and initData, which size the dialog and the type buttons from
		// dialogWidth and dialogHeight; initSystemDialog and initQuestionDialog must precede
		// initData because the type request shows mWaitingDialog and fills mRadioGroup; initEvent
		// comes last since it sets listeners on the views found above.
		initTitle(view);
		initNetErrorView(view);
		initView(view);
		initSystemDialog();
		getScreenSize();
		initDialogSize();
		initQuestionDialog();
		initOrderDialog();
		initData();
		initEvent();
		return view;
	}
	
	/**
	 * 初始化 标题
	 * @param view
	 */
	private void initTitle(View view){
		// The title bar is an included layout, so its back button, text and right-hand button are
		// looked up inside it.
		mTitle = view.findViewById(R.id.mgp_onlineserver_feedback_1_03_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mqueryBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		
		mTitleTv.setText(R.string.mgp_title_tv_onlineserver);
		mqueryBtn.setText(R.string.mgp_title_btn_onlineserver);
	}
	
	/**
	 * 初始化 页面
	 * @param view
	 */
	private void initView(View view){
		mQuestionTV = (TextView)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_question_TextView);
		mParentScrollView = (ScrollView)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_ScrollView);
		mEditScroll = (ScrollEditLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_ScrollEditLayout);
		mEditScrollLinearLayout = (LinearLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_ScrollEditLayout_LinearLayout);
		// The edit area sits inside the page's ScrollView and is given references to that outer
		// ScrollView and to its own inner layout.
		mEditScroll.setParent_scrollview(mParentScrollView);
		mEditScroll.setLinearLayout(mEditScrollLinearLayout);
		mFeedbackEd = (EditText)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_content_EditText);
		mPhoneEd = (EditText)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_phone_EditText);
		mFeedbackBtn = (Button)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_feedback_button);
		mOnlineIMBtn = (LinearLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_onlineIM_LinearLayout);
		mServerTELBtn = (LinearLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_serverTEL_LinearLayout);
		mIntoBBSBtn = (LinearLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_intoBBS_LinearLayout);
		mDataLayout = (LinearLayout)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_LinearLayout);
	}
	
	/**
	 * 初始化 异常错误页面
	 * @param view
	 */
	private void initNetErrorView(View view){
		mNetErrorView = (NetErrorView)view.findViewById(R.id.mgp_onlineserver_feedback_1_03_error_ll);
		// A tap on this button reaches onClick under R.id.mgp_net_error_refresh_btn_id and
		// requests the work-order types again.
		mRefreshBtn = mNetErrorView.getRefreshBtn();
	}
	
	/**
	 * 初始化 系统弹出框
	 */
	private void initSystemDialog(){
		mWaitingDialog = new WaitingDialog(mContext);
		mWaitingDialog.setMessage(mContext.getString(R.string.mgp_loading));
		
		mAlertDialog = new AlertDialog.Builder(mContext);
		mAlertDialog.setTitle(mContext.getString(R.string.mgp_login_dialog_title));
		mAlertDialog.setMessage(mContext.getString(R.string.mgp_onlineserver_feedback_dialog_commit_error));
		// Retry runs the same field check as the feedback button before posting again, so the form
		// is validated afresh.
		mAlertDialog.setPositiveButton(mContext.getString(R.string.mgp_login_dialog_retry), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (checkET()) {
					postWordOrder();
				}
			}
		});
		// Cancel only closes the dialog; the form keeps its contents.
		mAlertDialog.setNegativeButton(mContext.getString(R.string.mgp_login_dialog_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {}
		});
	}
	
	/**
	 * 获取屏幕的宽高
	 */
	private void getScreenSize(){
		mScreenWidth = SystemUtils.getScreenWidthSize(mContext);
		mScreenHeight = SystemUtils.getScreenHeightSize(mContext);
	}
	
	/**
	 * 根据橫豎屏設置出現的Dialog大小
	 */
	private void initDialogSize(){
		// Example: a 1920x1080 landscape screen gives width 1920-160=1760 and height
		// 1080/10*7=756, since the division truncates first; a 1080x1920 portrait screen gives 990
		// by 960.
		if (SwitchInfoSPUtil.getLandScape(mContext) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
			dialogWidth = mScreenWidth-mScreenWidth/12;
			dialogHeight = mScreenHeight/10*7;
		}else{
			dialogWidth = mScreenWidth-mScreenWidth/12;
			dialogHeight = mScreenHeight/2;
		}
	}
	
	/**
	 * 初始化 定单反馈问题类型
	 */
	private void initQuestionDialog(){
		// The RadioGroup starts empty; getWorkorderType adds one button per type returned by the
		// server.
		mQuestionDialog = new Dialog(mContext,R.style.mgp_onlineserver_custom_dialog_style);
		mQuestionDialog.setContentView(R.layout.mgp_onlineserver_question_dialog);
		mRadioGroup = (RadioGroup)mQuestionDialog.findViewById(R.id.mgp_onlineserver_question_dialog_RadioGroup);
	}
	
	/**
	 * 初始化异常定单弹框
	 */
	private void initOrderDialog(){
		// Reads dialogWidth and dialogHeight, so it must run after initDialogSize.
		dialog_lp = new LinearLayout.LayoutParams(dialogWidth, dialogHeight);
		screen_lp = new LinearLayout.LayoutParams(mScreenWidth, mScreenHeight);
		
		mOrderListDialog = new Dialog(mContext,R.style.mgp_onlineserver_custom_dialog_style);
		mOrderListDialog.setContentView(R.layout.mgp_onlineserver_custom_dialog);
		// Not cancelable, so the back key does not close it; only the close icon, the no-data
		// close button or picking an order do, and each of those resets the list and the page.
		mOrderListDialog.setCancelable(false);
		mScreen_Layout = (LinearLayout)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_screen_LinearLayout);
		mScreen_Layout.setLayoutParams(screen_lp);
		mDialogRoot_Layout = (LinearLayout)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_root_LinearLayout);
		mDialogRoot_Layout.setLayoutParams(dialog_lp);
		mDialogCloseIV = (ImageView)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_close_ImageView);
		mDialogNotDataLayout = (LinearLayout)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_notdata_LinearLayout);
		mDialogCloseBtn = (Button)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_notdata_Button);
		mDialogNetErrorView = (NetErrorView)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_error_LinearLayout);
		mDialogRefreshBtn = mDialogNetErrorView.getRefreshBtn();
		mDialogListLayout = (LinearLayout)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_list_LinearLayout);
		mDialogListView = (MGPDropDownListView)mOrderListDialog.findViewById(R.id.mgp_onlineserver_dialog_listView);
		// Each call makes a new empty list and adapter, so rerunning this, as the type listener
		// does, drops any orders loaded earlier.
		mOrderList = new ArrayList<OrderItem>();
		mAbnormalOrderListAdapter = new AbnormalOrderListAdapter(mContext, mOrderList);
		mDialogListView.setAdapter(mAbnormalOrderListAdapter);
	}

	@Override
	protected void initData() {
		// Read before the type request so later order-list and post requests can take uid and the
		// other values from it.
		mBundle = getArguments();
		getWorkorderType();
	}

	@Override
	protected void initEvent() {
		mBackIBtn.setOnClickListener(this);
		mqueryBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mQuestionTV.setOnClickListener(this);
		mFeedbackBtn.setOnClickListener(this);
		mOnlineIMBtn.setOnClickListener(this);
		mServerTELBtn.setOnClickListener(this);
		mIntoBBSBtn.setOnClickListener(this);
		
		
		mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				log.d("setOnCheckedChangeListener,checkedId:" + checkedId);
				// The checked button is found through the group's checked id.
				int id = group.getCheckedRadioButtonId();
				RadioButton rb = (RadioButton)group.findViewById(id);
				// The tag was set from getOrder_type_id in getWorkorderType; the cast requires it
				// to be an Integer.
				order_type = (Integer)rb.getTag();
				log.d("setOnCheckedChangeListener,rb.getTag:" + order_type);
				mQuestionTV.setText(rb.getText());
				
				// Button ids are i+10000, so 10000 is the first type in the server's order.
				if (id == 10000) {// 选中第一个问题类型时，弹出异常定单Dialog
					initOrderDialog();
					// Both flags false means a first load, which shows the waiting dialog;
					// mPage_no is 1 here because every close path resets it.
					getAbnormalOrderList(mPage_no, false, false);
				}
				
				// Unchecking leaves no button checked, so a later tap on the same type can check
				// it again.
				rb.setChecked(false);
				mQuestionDialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mgp_onlineserver_feedback_1_03_feedback_button) {// 提交反馈
			if (checkET()){
				postWordOrder();
			}
		}else if (v.getId() == R.id.mgp_onlineserver_feedback_1_03_onlineIM_LinearLayout) {// 在线客服
			// The online chat entry shows the same toast as the forum entry and opens nothing.
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_im_and_bbs_error));
		}else if (v.getId() == R.id.mgp_onlineserver_feedback_1_03_serverTEL_LinearLayout) {// 客服电话
			callServerTel();
		}else if (v.getId() == R.id.mgp_onlineserver_feedback_1_03_intoBBS_LinearLayout) {// 进入论坛
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_im_and_bbs_error));
		}else if (v.getId() == R.id.mgp_onlineserver_feedback_1_03_question_TextView) {// 问题类型
			mQuestionDialog.show(); // 显示 选择问题
		}else if (v.getId() == R.id.mgp_title_left_ibtn) { // 返回
			// With an empty back stack this fragment is the first screen, so back finishes the
			// activity instead of popping.
			if(mFragmentManager.getBackStackEntryCount() == 0){
				mContext.finish();  
			}else{
				mFragmentManager.popBackStack();
			}
		}else if (v.getId() == R.id.mgp_title_right_btn){// 工单查询
			// The query page opens only when the back stack is empty; otherwise the tap is
			// ignored.
			if(mFragmentManager.getBackStackEntryCount() == 0){
				intoMGPWordOrderQueryFragment();
			}
		}else if (v.getId() == R.id.mgp_net_error_refresh_btn_id){// 刷新
			getWorkorderType();
		}
	}
	
	/**
	 * 获取定单类型
	 */
	private void getWorkorderType(){
		// Without a network no request is sent and the error page is shown at once.
		if(NetWorkUtils.isNetworkConnected(mContext)){
			MyHttpClient myHttpClient = new MyHttpClient(mContext);
			RequestParams params = new RequestParams();
			myHttpClient.get(HttpContants.getURL(HttpContants.WORK_ORDER_TYPE), params, new MyAsyncResponseHandler(){
				@Override
				public void onStart() {
					mWaitingDialog.setMessage(mContext.getString(R.string.mgp_loading));
					showWaitingDialog();
				}
				
				@Override  
		        public void onSuccess(int statusCode, String result) {// 成功返回数据  
					log.d("getWorkorderType,onSuccess,content:" + result);
					dismissWaitingDialog();
					
					if (!StringUtils.isEmpty(result)) {
						try {
							WorkOrderTypeList orderTypeList = JSONUtil.getMapper().readValue(JSONUtil.initJsonArrayStr(result), new TypeReference<WorkOrderTypeList>() {});
							List<WorkOrderTypeItem> orderTypeItems = orderTypeList.getData();
							if (!orderTypeItems.isEmpty()) {
								WorkOrderTypeItem orderTypeItem;
								// One LayoutParams is shared by every button: width dialogWidth,
								// 10 px margins on each side.
								RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(dialogWidth, RadioGroup.LayoutParams.WRAP_CONTENT);
								layoutParams.setMargins(10, 10, 10, 10);
								RadioButton radioButton;
								int size = orderTypeItems.size();
								for (int i = 0; i < size; i++) {
									orderTypeItem = orderTypeItems.get(i);
									radioButton = new RadioButton(mContext);
									radioButton.setLayoutParams(layoutParams);
									radioButton.setText(orderTypeItem.getOrder_type_name());
									radioButton.setTag(orderTypeItem.getOrder_type_id());
									// setTextSize with a plain float is in scaled pixels.
									radioButton.setTextSize(20f);
									radioButton.setTextColor(mContext.getResources().getColor(R.color.mgp_black));
									// Example: the first type gets id 10000 and the second 10001;
									// the check listener relies on 10000 marking the first.
									radioButton.setId(i+10000);
									mRadioGroup.addView(radioButton);
								}
								
								// The data page appears only when at least one type arrived; an
								// empty list, a parse failure, an empty body or a request failure
								// show the error page.
								showRootLayout();
							}else{
								showNetErrorView();
							}
						} catch (Exception e) {
							log.e(e);
							showNetErrorView();
						}
					}else{
						showNetErrorView();
					}
				}
				
				@Override  
		        public void onFailure(Throwable error, String result) {// 返回失败：  
					log.d("getWorkorderType,onFailure,content:" + result);
					dismissWaitingDialog();
					
					showNetErrorView();
				}
			});
		}else{
			log.d("getWorkorderType无网络");
			showNetErrorView();
		}
	}
	
	/**
	 * 获取异常定单列表
	 * @param page_no：第几页 ； isRefresh：是否刷新第一页 ； isNextPage：是否加载更多
	 */
	private void getAbnormalOrderList(final int page_no,final boolean isRefresh,final boolean isNextPage){
		if(NetWorkUtils.isNetworkConnected(mContext)){
			MyHttpClient myHttpClient = new MyHttpClient(mContext);
			RequestParams params = new RequestParams();
			// The server filters by these three status values, passed as one comma-separated
			// string.
			params.put("status", "2,3,4");// 查询状态为2、3、4的定单
			params.put("page_size", String.valueOf(Contants.PAGE_SIZE));
			params.put("page_no", String.valueOf(page_no));
			// user_id comes from the uid argument, the same value posted as user_account.
			params.put("user_id", mBundle.getString("uid"));
			myHttpClient.get(HttpContants.getURL(HttpContants.ORDER_LIST), params, new MyAsyncResponseHandler(){
				@Override
				public void onStart() {
					if(!isRefresh && !isNextPage){// 如果是下拉刷新和更多按钮，则不显示进度框
						mWaitingDialog.setMessage(mContext.getString(R.string.mgp_loading));
						showWaitingDialog();
					}
				}
				
				@Override  
		        public void onSuccess(int statusCode, String result) {// 成功返回数据  
					log.d("getAbnormalOrderList,onSuccess,content:" + result);
					dismissWaitingDialog();
					
					if (!StringUtils.isEmpty(result)) {
						try {
							OrderList abnormalOrderList = JSONUtil.getMapper().readValue(JSONUtil.initJsonArrayStr(result), new TypeReference<OrderList>() {});
							List<OrderItem> abnormalOrderItems = abnormalOrderList.getData();
							if (!abnormalOrderItems.isEmpty()) {
								// A refresh replaces the list, while a first load or a load-more
								// appends; for example a second page of 10 orders added to 10
								// already loaded gives 20.
								if (isRefresh) {
									mOrderList.clear();
									mOrderList.addAll(abnormalOrderItems);
									mDialogListView.onDropDownComplete();
								}else{
									mOrderList.addAll(abnormalOrderItems);
								}
								mDialogListView.onBottomComplete(abnormalOrderItems);
								
								showOrderListDialog();
							}else{
								// A refresh with an empty page ends the pull-down and drops the
								// orders shown. Otherwise the dialog still shows the orders already
								// loaded. It shows the "no data" view only when nothing has been
								// loaded at all.
								if (isRefresh) {
									mOrderList.clear();
									mDialogListView.onDropDownComplete();
								}
								mDialogListView.onBottomComplete(abnormalOrderItems);
								if (!mOrderList.isEmpty()) {
									showOrderListDialog();
								}else{
									showNotDataDialog();
								}
							}
							
							// The no-more-data toast appears only for a load-more that returned an
							// empty page.
							if(isNextPage && abnormalOrderItems.size() == 0){
								MyToast.showToast(mContext, mContext.getString(R.string.mgp_feedback_refresh_nodata_text));
							}
						} catch (Exception e) {
							// A parse failure is only logged and nothing changes on screen; on a
							// first load the dialog is then never shown.
							log.e(e);
						}
					}else{
						// An empty body is treated like an empty page without a refresh.
						if (!mOrderList.isEmpty()) {
							showOrderListDialog();
						}else{
							showNotDataDialog();
						}
					}
				}
				
				@Override  
		        public void onFailure(int statusCode, Throwable error, String result) {// 返回失败：  
					log.d("getAbnormalOrderList,onFailure,content:" + result);
					dismissWaitingDialog();
					
					// For "load more" the dialog stays as it is. Only the page number and the footer
					// text are reset and a toast is shown.
					if(isNextPage){
						mPage_no --;
						mDialogListView.setFooterBtnText(R.string.mgp_drop_down_list_footer_default_text);
						MyToast.showToast(mContext, mContext.getString(R.string.mgp_net_error_hint));
					}else{
						// A 404, or a null body, shows the error view in the dialog. A body that
						// parses as ErrorInfo does the same, and so does one that fails to parse.
						if (statusCode == 404) {
							showNetErrorDialog();
						}else if(result != null){
							try {
								ErrorInfo errorInfo = JSONUtil.getMapper().readValue(result, new TypeReference<ErrorInfo>() {});
								showNetErrorDialog();
							} catch (Exception e) {
								log.e(e);
								showNetErrorDialog();
							}
						}else{
							showNetErrorDialog();
						}
					}
				}
			});
		}else{
			// With no network the same outcome as a failed request is applied: load-more steps the
			// page back, any other load shows the error view.
			if(isNextPage){
				mPage_no --;
				mDialogListView.setFooterBtnText(R.string.mgp_drop_down_list_footer_default_text);
				MyToast.showToast(mContext, mContext.getString(R.string.mgp_net_error_hint));
			}else{
				showNetErrorDialog();
			}
		}
	}
	
	/**
	 * Builds the work order from the form, the arguments bundle and the device, checks that no
	 * value is empty, then posts it; success shows a toast and opens the query page, failure shows
	 * the retry dialog.
	 */
	private void postWordOrder(){
		if(NetWorkUtils.isNetworkConnected(mContext)){
			// order_channel comes from MetaDataValueUtils, while user_channel_id and
			// user_channel_name come from the arguments bundle.
			String channelId = MetaDataValueUtils.getChannelID(mContext);
			String content = mFeedbackEd.getText().toString();
			String uid = mBundle.getString("uid");
			String role_id = mBundle.getString("role_id");
			String game_name = mBundle.getString("game_name");
			String server_name = mBundle.getString("server_name");
			String tel = mPhoneEd.getText().toString();
			String udid = SystemUtils.getDeviceId(mContext);
			String channel_id = mBundle.getString("channel_id");
			// channel_id must be a decimal integer string: Integer.valueOf throws
			// NumberFormatException otherwise, and nothing here catches it.
			int user_channel_id = Integer.valueOf(channel_id);
			log.d("postWordOrder,user_channel_id:" + user_channel_id);
			String user_channel_name = mBundle.getString("channel_name");

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("order_type", order_type);
			params.put("order_channel", channelId);
			params.put("order_content", content);
			params.put("user_account", uid);
			params.put("user_system", "Android");
			params.put("user_role_id", role_id);
			params.put("game_name", game_name);
			params.put("game_server", server_name);
			params.put("user_tel", tel);
			params.put("user_udid", udid);
			params.put("user_channel_id", user_channel_id);
			params.put("user_channel_name", user_channel_name);
			
			// A null or empty value in any entry stops the post; that is only logged and the user
			// sees no message. order_type 0 still passes, as its text "0" is not empty.
			if(checkPostWordOrderParams(params)){
				MyHttpClient myHttpClient = new MyHttpClient(mContext);
				myHttpClient.post(HttpContants.getURL(HttpContants.WORK_ORDER_IMPORT), params, new MyAsyncResponseHandler(){  
					@Override
					public void onStart() {
						mWaitingDialog.setMessage(mContext.getString(R.string.mgp_comitting));
						showWaitingDialog();
					}

					@Override  
			        public void onSuccess(int statusCode, String result) {// 成功返回数据  
						log.d("postWordOrder,onSuccess,content:" + result);
						dismissWaitingDialog();

						MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_commit));
						// Opening the query page also clears the form fields.
						intoMGPWordOrderQueryFragment();
					}
					
					@Override  
			        public void onFailure(Throwable error, String result) {// 返回失败：  
						log.d("postWordOrder,onFailure,content:" + result);
						dismissWaitingDialog();

						// The retry dialog's positive button re-checks the fields and posts again.
						showAlertDialog();
					}
				});
			}else{
				log.e("客服工单上传参数不完整");
			}
		}else{
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_net_error_hint));
		}
	}
	
	/**
	 * 获取异常定单列表失败时，调用
	 */
	private void showNetErrorDialog(){
		// Shows only the error view; the listeners set below replace any set by an earlier call on
		// the same views.
		mDialogListLayout.setVisibility(View.GONE);
		mDialogNotDataLayout.setVisibility(View.GONE);
		mDialogNetErrorView.setVisibility(View.VISIBLE);
		
		mDialogCloseIV.setOnClickListener(new View.OnClickListener() { // 关闭
			@Override
			public void onClick(View v) {
				mQuestionTV.setText("");
				mOrderList.clear();
				mPage_no = 1;
				mOrderListDialog.dismiss();
			}
		});
		
		mDialogRefreshBtn.setOnClickListener(new View.OnClickListener() {// 刷新
			@Override
			public void onClick(View v) {
				// The refresh starts again from page 1 with isRefresh true, so no waiting dialog
				// appears and a successful answer replaces the list.
				mOrderList.clear();
				mPage_no = 1;
				getAbnormalOrderList(mPage_no, true, false);
			}
		});
		
		mOrderListDialog.show();
	}
	
	/**
	 * 当返回的定单列表为空时，调用
	 */
	private void showNotDataDialog(){
		// Shows only the no-data view; the close icon and the close button both clear the question
		// type, the list and the page.
		mDialogListLayout.setVisibility(View.GONE);
		mDialogNotDataLayout.setVisibility(View.VISIBLE);
		mDialogNetErrorView.setVisibility(View.GONE);
		
		mDialogCloseIV.setOnClickListener(new View.OnClickListener() { // 关闭
			@Override
			public void onClick(View v) {
				mQuestionTV.setText("");
				mOrderList.clear();
				mPage_no = 1;
				mOrderListDialog.dismiss();
			}
		});
		
		mDialogCloseBtn.setOnClickListener(new View.OnClickListener() {// 确认关闭对话框
			@Override
			public void onClick(View v) {
				mQuestionTV.setText("");
				mOrderList.clear();
				mPage_no = 1;
				mOrderListDialog.dismiss();
			}
		});
		
		mOrderListDialog.show();
	}
	
	/**
	 * 当返回异常定单时，调用
	 */
	private void showOrderListDialog(){
		mDialogListLayout.setVisibility(View.VISIBLE);
		mDialogNotDataLayout.setVisibility(View.GONE);
		mDialogNetErrorView.setVisibility(View.GONE);
		
		// Needed because mOrderList was changed in place by the request handler.
		mAbnormalOrderListAdapter.notifyDataSetChanged();
		
		mDialogListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The clicked position is reduced by one before indexing mOrderList, so position 1
				// maps to the first order.
				OrderItem item = mOrderList.get(position-1);
				int order_status = item.getOrder_status();
				String order_status_value = null;
				// Maps the order's status to its display text; a status that matches no case
				// leaves the value null.
				switch (order_status) {
				case Contants.OrderStatus.PAY_WAIT:
					order_status_value = mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_1);
					break;
				case Contants.OrderStatus.PAY_SUCCEED:
					order_status_value = mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_2);
					break;
				case Contants.OrderStatus.PAY_IN_PROGRESS:
					order_status_value = mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_3);
					break;
				case Contants.OrderStatus.PAY_ABNORMAL:
					order_status_value = mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_4);
					break;
				case Contants.OrderStatus.PAY_LOSE:
					order_status_value = mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_5);
					break;
				default:
					break;
				}
				// Fills the feedback box with a sentence built from the order's creation date,
				// price and status text.
				mFeedbackEd.setText("我在"+item.getCreate_date()+"支付的"+item.getGoods_price()+"元"+order_status_value+"的订单出现了问题，请帮忙解决");
				// After a pick the page and list are reset so the next opening starts fresh from
				// page 1.
				mPage_no = 1;
				mOrderList.clear();
				mAbnormalOrderListAdapter.notifyDataSetChanged();
				mOrderListDialog.dismiss();
			}
		});
		
		mDialogListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {
			@Override
			public void onDropDown() {
				// A pull-down reloads page 1 as a refresh, replacing the list on success.
				mPage_no = 1;
				getAbnormalOrderList(mPage_no, true, false);
			}
		});
		
		mDialogListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {
			@Override
			public void onBottomLoad() {
				// The page number is raised before the request is sent, and lowered again when it
				// fails. The close, pick and refresh paths set it back to 1.
				mPage_no ++;
				log.d("setOnBottomListener,page_no:" + mPage_no);
				getAbnormalOrderList(mPage_no, false, true);
			}
		});

		// Closing also clears the question type, so the user must pick a type again before checkET
		// passes.
		mDialogCloseIV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mQuestionTV.setText("");
				mOrderList.clear();
				mPage_no = 1;
				mOrderListDialog.dismiss();
			}
		});
		
		mOrderListDialog.show();
	}

	/**
	 * 判断EditText内容是否为空
	 * @return false || true
	 */
	private boolean checkET(){
		// Checks run in order: all three empty, then question type, content and phone one by one,
		// then phone length; only the first failing check shows its toast.
		boolean isSucceed = false;

		boolean isQuestionEmpty = TextUtils.isEmpty(mQuestionTV.getText().toString().trim());
		boolean isFeedbackEdEmpty = TextUtils.isEmpty(mFeedbackEd.getText().toString().trim());
		boolean isPhoneEdEmpty = TextUtils.isEmpty(mPhoneEd.getText().toString().trim());
		
		if (isQuestionEmpty&&isFeedbackEdEmpty&&isPhoneEdEmpty) {
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_all_error));
		}else if(isQuestionEmpty){
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_question_error));
		}else if(isFeedbackEdEmpty){
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_content_error));
		}else if(isPhoneEdEmpty){
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_phone_null));
		}else if(mPhoneEd.getText().toString().trim().length() < 11){
			MyToast.showToast(mContext, mContext.getString(R.string.mgp_onlineserver_feedback_toast_phone_error));
		}else{
			isSucceed = true;
		}
		return isSucceed;
	}
	
	/**
	 * 客服工单上传参数判断
	 * @param params 上传参数
	 * @return true || false
	 */
	private boolean checkPostWordOrderParams(Map<String, Object> params){
		// Stops at the first null or empty value; for example an empty role_id makes it return
		// false.
		boolean isSucceed = true;
		Set<Map.Entry<String, Object>> entries = params.entrySet();
		for (Map.Entry<String, Object> set : entries) {
			if (set.getValue() == null || TextUtils.isEmpty(set.getValue().toString())) {
				isSucceed = false;
				break;
			}
		}
		return isSucceed;
	}
	
	/**
	 * 拨打客服电话
	 */
	private void callServerTel(){
		try {
			// ACTION_DIAL opens the dialer with the number filled in and leaves the call to the
			// user; any exception, such as no dialer app, is only logged.
			Intent serverTel = new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getString(R.string.mgp_onlineserver_feedback_server_tel)));
			startActivity(serverTel);
		} catch (Exception e) {
			log.e(e);
		}
	}
	
	private void showWaitingDialog(){
		mWaitingDialog.show();
	}
	
	private void dismissWaitingDialog(){
		// The isShowing check lets every request handler and onDestroy call this when nothing is
		// shown.
		if(mWaitingDialog.isShowing()){
			mWaitingDialog.dismiss();
		}
	}
	
	private void showAlertDialog(){
		// AlertDialog.Builder.show builds a new dialog on each call.
		mAlertDialog.show();
	}
	
	/**
	 * 显示  根布局  页面
	 */
	private void showRootLayout(){
		// The data page and the error page are shown one at a time; this and showNetErrorView flip
		// the two.
		mDataLayout.setVisibility(View.VISIBLE);
		mNetErrorView.setVisibility(View.GONE);
	}
	
	/**
	 * 显示  网络错误  页面
	 */
	private void showNetErrorView(){
		mDataLayout.setVisibility(View.GONE);
		mNetErrorView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 跳转到 定单查询 页面
	 */
	private void intoMGPWordOrderQueryFragment(){
		FragmentTransaction fragmentTransaction = mFragmentManager.beginTransaction();
		CYMGWordOrderQueryFragment mCYMGWordOrderQueryFragment = new CYMGWordOrderQueryFragment();
		mCYMGWordOrderQueryFragment.setArguments(mBundle);
		// Added to the back stack, so back returns here; the non-empty stack then makes the back
		// button pop and the query button do nothing.
		fragmentTransaction.replace(R.id.mgp_onlineserver_root_layout, mCYMGWordOrderQueryFragment, "MGPOnlineServerWordOrderFragment");
		fragmentTransaction.addToBackStack("MGPOnlineServerWordOrderFragment");
		fragmentTransaction.commit();
		
		// The fields are cleared right after the transaction is committed, so a return to this
		// page shows an empty form.
		clearETData();
	}
	
	/**
	 * 清除编辑框内容
	 */
	private void clearETData(){
		// Clearing the question text makes checkET refuse a post until a type is picked again,
		// even though order_type keeps its old value.
		mQuestionTV.setText("");
		mFeedbackEd.setText("");
		mPhoneEd.setText("");
	}
}
