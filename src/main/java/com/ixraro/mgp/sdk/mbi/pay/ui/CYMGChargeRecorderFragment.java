/*
 * Shows a paged list of a user's charge orders fetched from a server, with pull-down refresh,
 * load-more at the bottom, an empty view and a network-error view. onCreateView binds the views,
 * then calls initData, which builds the adapter over mData and requests page 1, and initEvent,
 * which wires the list and button listeners. Every load goes through requestOrderList, whose
 * response handler updates mLoading, mPageNo and mData. A successful page is appended and advances
 * mPageNo, while a failure leaves both unchanged.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.Contants;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.OrderItem;
import com.ixraro.mgp.sdk.mbi.entity.OrderList;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.adapter.OrderAdapter;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CYMGChargeRecorderFragment extends BaseFragment implements View.OnClickListener{
	
	private CYLog log = CYLog.getInstance();

	private MGPDropDownListView mListView;
	private LinearLayout mEmptyLL;
	private TextView mLineTV, mEmptyTV;
	private ImageView mEmptyIV;
	private WaitingDialog mWaitingDialog;
	/**
	 * Set in onAttach, which runs before onCreateView builds the WaitingDialog and adapter from
	 * it.
	 */
	private Activity mActivity;
	private NetErrorView mNetErrorView;
	private Button mRefreshBtn;
	private View mTitle;
	private ImageButton mBackIBtn,mServiceImgBtn;
	private TextView mTitleTv;
	private Button mTitleRightBtn;
	private Button  mTestBtn;

	private String mUID;
	private List<OrderItem> mData;
	private OrderAdapter mAdapter;
	private int mListSize;
	/**
	 * Next page to request: starts at 1, grows by one after each parsed page, and is reset to 1 by
	 * pull-down and by the error view's refresh button.
	 */
	private int mPageNo = 1;
	/**
	 * True from onStart until onSuccess or onFailure; while set, requestOrderList drops new calls.
	 */
	private boolean mLoading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mgp_charge_recorder, container, false);
		mListView = (MGPDropDownListView) rootView.findViewById(R.id.mgp_charge_recorder_lv);
		mEmptyLL = (LinearLayout) rootView.findViewById(R.id.mgp_charge_empty_ll);
		mWaitingDialog = new WaitingDialog(mActivity);
		mLineTV = (TextView) rootView.findViewById(R.id.mgp_charge_recorder_line);
		mEmptyTV = (TextView) rootView.findViewById(R.id.mgp_charge_recorder_empty_ll);
		mEmptyIV = (ImageView) rootView.findViewById(R.id.mgp_charge_recorder_empty_iv);
		mNetErrorView = (NetErrorView) rootView.findViewById(R.id.mgp_charge_recorder_net_error);
		mRefreshBtn = mNetErrorView.getRefreshBtn();
		
		
		mTitle=rootView.findViewById(R.id.payment_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mServiceImgBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_right_imgbtn);
		mTitleTv=(TextView)mTitle.findViewById(R.id.mgp_title_tv);
		mTitleRightBtn=(Button)mTitle.findViewById(R.id.mgp_title_right_btn);
		mTitleRightBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.VISIBLE);
		

		initData();
		initEvent();

		return rootView;
	}

	@Override
	protected void initData() {
		
		// getArguments() returns null when no arguments were set, so this fragment must be created
		// with a Bundle holding "uid".
		mUID = getArguments().getString("uid");
		mData = new ArrayList<OrderItem>();
		mAdapter = new OrderAdapter(mActivity, mData);
		mListView.setAdapter(mAdapter);
		mTitleTv.setText(R.string.mgp_payment_tv_payrecord);
		requestOrderList(mPageNo,false);
	}

	@Override
	protected void initEvent() {
		mListView.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {
			
			@Override
			public void onBottomLoad() {
				// mPageNo already points past the last loaded page, so this fetches the next one;
				// after a failure it retries the same page.
				requestOrderList(mPageNo,false);
			}
		});
		
		mListView.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {
			
			@Override
			public void onDropDown() {
				// Resetting to 1 makes the success handler clear mData instead of appending, and
				// refresh=true makes it end the pull-down animation.
				mPageNo = 1;
				requestOrderList(mPageNo,true);
			}
		});
		
		mRefreshBtn.setOnClickListener(this);
		mBackIBtn.setOnClickListener(this);
		mServiceImgBtn.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == mNetErrorView.getRefreshBtnId()){
			mPageNo = 1;
			requestOrderList(mPageNo,true);
		}else if(v.getId()==R.id.mgp_title_left_ibtn){
			((CYMGPaymentActivity)mActivity).goback();
		}else if (v.getId() == R.id.mgp_title_right_imgbtn) {
            try {
                // Any exception from the dial request, such as no app handling ACTION_DIAL, is
                // logged instead of crashing the screen.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
                        + getString(R.string.mgp_onlineserver_feedback_server_tel))));
            } catch (Exception e) {
            	log.e(e);
            }
		}
	}
	
	private void requestOrderList(int pageNo,final boolean refresh) {
		// A request arriving while another is in flight is dropped, not queued; for example, a
		// bottom load during a pull-down refresh is ignored.
		if(mLoading){
			log.e("requestOrderList ing");
			return;
		}
		log.d("requestOrderList");
		MyHttpClient mHttpClient=new MyHttpClient(mActivity);
		RequestParams params=new RequestParams();
		params.put("user_id", mUID);
		params.put("page_no", String.valueOf(pageNo));
		params.put("page_size", String.valueOf(Contants.PAGE_SIZE));
		params.put("status", "");
		String url = HttpContants.getURL(HttpContants.ORDER_LIST);
		
		mHttpClient.get(url, params, new MyAsyncResponseHandler(){
			
		    @Override
		    public void onStart() {
		    	mLoading = true;
		    	// The blocking dialog appears only when nothing is shown yet; later pages rely on
		    	// the list's own refresh and footer states.
		    	if(mData.size() == 0 && !mActivity.isFinishing()){
		    		mWaitingDialog.show();
		    	}
		    }
		    
		    @Override
			public void onSuccess(int statusCode, String content) {
		    	mLoading = false;
		    	if(!mActivity.isFinishing()){
		    		mWaitingDialog.dismiss();
		    	}
		    	log.d("onSuccess:content = " + content);
		    	try {
		    		mListView.setVisibility(View.VISIBLE);
		    		mLineTV.setVisibility(View.VISIBLE);
		    		mNetErrorView.setVisibility(View.GONE);
		    		mEmptyLL.setVisibility(View.GONE);
		    		OrderList list = JSONUtil.getMapper().readValue(JSONUtil.initJsonArrayStr(content), new TypeReference<OrderList>() {});
		    		if(list != null){
		    			if(mData!=null){
		    				mListSize = mData.size();
		    				// Example: page 1 returns 10 rows, so mData holds 10 and mPageNo
		    				// becomes 2. The next bottom load appends page 2 and sets mPageNo to
		    				// 3. A pull-down sets mPageNo to 1, so its result replaces all rows.
		    				if(mPageNo == 1){
		    					mData.clear();
		    			    }
		    				mData.addAll(list.getData());
		    				mAdapter.notifyDataSetChanged();
		    				mPageNo += 1;
		    				if (refresh) {
		    					mListView.onDropDownComplete();
		    				}
		    				// Hands only the newly fetched page, not the full list, to the list's
		    				// bottom-load completion.
		    				mListView.onBottomComplete(list.getData());
		    				// Shown only when a bottom load returns no rows while older rows are
		    				// still listed, meaning there is no further history.
		    				if(list.getData().isEmpty() && !refresh && !mData.isEmpty()){
		    					Toast.makeText(mActivity, mActivity.getString(R.string.mgp_feedback_refresh_nodata_text), Toast.LENGTH_SHORT).show();
		    				}
		    			}else{
		    				log.e("mData is null");
		    			}
		    		}else{
		    			log.e("list is null");
		    		}


					// When no rows remain after this response, the empty layout replaces the list
					// and its divider line.
					if (mData.isEmpty()) {
						mListView.setVisibility(View.GONE);
						mLineTV.setVisibility(View.GONE);
						mEmptyLL.setVisibility(View.VISIBLE);
						mNetErrorView.setVisibility(View.GONE);
						mListView.onBottomComplete(list.getData());
					}
				} catch (Exception e) {
					// Parse and view errors are only logged; mLoading was already cleared, so
					// later requests can still run.
					log.e(e);
				}
			}
		    
		    @Override
			public void onFailure(Throwable error, String content) {
		    	mLoading = false;
		    	if(!mActivity.isFinishing()){
		    		mWaitingDialog.dismiss();
		    	}
				log.e("onFailure:content="+content);
				// With nothing listed, the error view takes over and its refresh button restarts
				// from page 1. Otherwise existing rows stay visible and only a toast is shown.
				if (mData.isEmpty()) {
	    			mListView.setVisibility(View.GONE);
	    			mEmptyLL.setVisibility(View.GONE);
	    			mNetErrorView.setVisibility(View.VISIBLE);
				}else{
					Toast.makeText(mActivity, R.string.mgp_net_error_hint, Toast.LENGTH_LONG).show();
				}
				if (refresh) {
    				mListView.onDropDownComplete();
				}
				// Restores the footer's default text after a failed load.
				mListView.setFooterBtnText(R.string.mgp_drop_down_list_footer_default_text);
			}
		});
	}
}
