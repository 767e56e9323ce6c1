/*
 * Shows a paged list of customer-service work orders for the "uid" in the fragment arguments,
 * filtered by reply status. onCreateView runs initTitle, initView, initDialog, initData and then
 * initEvent in that order, because initData needs the list view and initEvent needs the buttons
 * found earlier. Pull-down, bottom loading, the refresh button and the filter popup all go through
 * getWorkOrderList. They share mPageNo, mState, mLoading, mListSize and isAllDataEmpty with it.
 * changeView switches between the list, empty and network-error panes.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.Contants;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.cts.adapter.WordOrderListAdapter;
import com.ixraro.mgp.sdk.mbi.entity.CustomerServiceItem;
import com.ixraro.mgp.sdk.mbi.entity.CustomerServiceList;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.MGPDropDownListView;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SwitchInfoSPUtil;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CYMGWordOrderQueryFragment extends BaseFragment implements
		View.OnClickListener {

	private CYLog log = CYLog.getInstance();
	private View mTitle;
	private MGPDropDownListView mFeedbackLv;
	private ImageButton mBackBtn;
	private TextView mTitleTv;
	private Button mFilterBtn, mRefreshBtn;
	private List<CustomerServiceItem> mAllList;
	private WordOrderListAdapter mOrderListAdapter;
	private WaitingDialog mWaitingDialog;

	/**
	 * View-state codes read only by changeView.
	 */
	private final static int SHOW_NET_ERROR_VIEW = 1000;
	private final static int SHOW_NORMAL_VIEW = 1001;
	private final static int SHOW_EMPTY_VIEW = 1002;
	private NetErrorView mNetErrorView;
	private int mState;
	/**
	 * Sent to the server as order_status; ALL is also the starting filter and the one pull-down
	 * resets to.
	 */
	public static final int NO_REPLY = 0;
	public static final int HAD_REPLY = 2;
	public static final int ALL = 9;
	
	private LinearLayout mEmptyLl;
	private TextView mEmptyTv, mDriverTv;
	/**
	 * Set when an ALL request returns nothing and no items were counted before it; while it is
	 * true, changeState stores the new filter but sends no request.
	 */
	private boolean isAllDataEmpty;
	private Bundle mBundle;

	/**
	 * mPageNo is the next page to ask for, starting at 1. mListSize is the item count before a
	 * response, used to tell an empty first result from an exhausted later page.
	 */
	private int mPageNo = 1, mListSize;
	/**
	 * Set in onStart and cleared in onSuccess or onFailure, so a new request is dropped while one
	 * is pending.
	 */
	private boolean mLoading;
	private Activity mContext;
	private FragmentManager mFragmentManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Kept from onAttach because the init methods called in onCreateView use it for strings,
		// dialogs and the window manager.
		mContext = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mFragmentManager = getFragmentManager();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgp_feedback_query, null);
		initTitle(view);
		initView(view);
		initDialog();
		initData();
		initEvent();
		return view;
	}

	private void initView(View view) {
		mFeedbackLv = (MGPDropDownListView) view
				.findViewById(R.id.mgp_feedback_query_lv);
		mDriverTv = (TextView) view.findViewById(R.id.mgp_feedback_query_driver_tv);
		mEmptyLl = (LinearLayout) view.findViewById(R.id.mgp_feedback_query_empty_ll);
		mEmptyTv = (TextView) view.findViewById(R.id.mgp_feedback_query_empty_tv);
		mNetErrorView = (NetErrorView) view.findViewById(R.id.mgp_feedback_query_error_layout);
		mRefreshBtn = mNetErrorView.getRefreshBtn();
	}

	private void initTitle(View view) {
		mTitle = view
				.findViewById(R.id.mgp_onlineserver_feedback_query_title);
		mBackBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mTitleTv.setText(mContext.getString(R.string.mgp_title_tv_feedback));
		mFilterBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		mFilterBtn.setText(mContext.getString(R.string.mgp_title_btn_feedback));
	}

	private void initDialog() {
		mWaitingDialog = new WaitingDialog(mContext);
		mWaitingDialog.setMessage(mContext.getString(R.string.mgp_loading));
	}

	@Override
	protected void initData() {
		mAllList = new ArrayList<CustomerServiceItem>();
		mOrderListAdapter = new WordOrderListAdapter(mContext, mAllList);
		mFeedbackLv.setAdapter(mOrderListAdapter);
		mState = ALL;
		// First load: ALL filter, waiting dialog shown, refresh flag set, not from the popup.
		getWorkOrderList(ALL, true, true, false);
	}

	@Override
	protected void initEvent() {
		mBackBtn.setOnClickListener(this);
		mFilterBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
		mFeedbackLv.setOnBottomListener(new MGPDropDownListView.OnBottomListener() {

			@Override
			public void onBottomLoad() {
				// Appends the next page under the current filter; the list is kept and no dialog
				// is shown.
				getWorkOrderList(mState, false, false, false);
			}
		});

		mFeedbackLv.setOnDropDownListener(new MGPDropDownListView.OnDropDownListener() {

			@Override
			public void onDropDown() {
				// Resets to page 1 and the ALL filter with no dialog, so the old items stay until
				// a successful response clears them because mPageNo is 1.
				mPageNo = 1;
				mState = ALL;
				getWorkOrderList(mState, false, true, false);
			}

		});
	}

	@Override
	public void onClick(View v) {
		// Reloads the current filter from page 1 with the dialog, and the dialog flag makes
		// onSuccess clear the list.
		if (v == mRefreshBtn) {
			mPageNo = 1;
			getWorkOrderList(mState, true, false, false);
		} else if(v == mBackBtn){
			log.d("onClick---->>:MGPWordOrderQueryFragment#mBackBtn");
			// With nothing on the back stack, the whole activity is finished instead of popping.
			if (mFragmentManager.getBackStackEntryCount() == 0) {
				mContext.finish();
			} else {
				mFragmentManager.popBackStack();
			}
		} else if (v == mFilterBtn) {
			log.d("onClick---->>:MGPWordOrderQueryFragment#mFilterBtn");
			// The popup x offset is a quarter of the display width, for example 270 on a 1080-wide
			// display; mHeight is 1.5 times the button's bottom edge, for example 120 for a bottom
			// at 80.
			int mHeight = mFilterBtn.getBottom() *3 / 2;
			showPopupWindow(getActivity().getWindowManager().getDefaultDisplay().getWidth() / 4, mHeight);
		}
	}

	private void showPopupWindow(int width, int height) {
		LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.mgp_feedback_query_popup_dialog, null);
		ListView mListView = (ListView) layout.findViewById(R.id.mgp_feedback_query_lv_dialog);
		ArrayAdapter<String> mAdapter = new ArrayAdapter<String>(mContext, R.layout.mgp_feedback_query_popup_item_text, R.id.tv_text, getResources().getStringArray(R.array.mgp_feedback_query_filter));
		mListView.setAdapter(mAdapter);
		final PopupWindow popupWindow = new PopupWindow(mContext);
		// A background drawable together with setOutsideTouchable is what lets a tap outside the
		// popup dismiss it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// Sizes are fractions of the display, multiplied before the integer division. In portrait,
		// 1080x1920 gives 7560/16 = 472 wide and 326400/800 = 408 high. Otherwise, 1920x1080 gives
		// 405120/800 = 506 wide and 197640/480 = 411 high.
		if (SwitchInfoSPUtil.getLandScape(mContext) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
			popupWindow.setWidth(mContext.getWindowManager().getDefaultDisplay().getWidth() * 7 / 16);
			popupWindow.setHeight(mContext.getWindowManager().getDefaultDisplay().getHeight() * 170 / 800);
		} else {
			popupWindow.setWidth(mContext.getWindowManager().getDefaultDisplay().getWidth() * 211 / 800);
			popupWindow.setHeight(mContext.getWindowManager().getDefaultDisplay().getHeight() * 183 / 480);
		}
		
		popupWindow.setOutsideTouchable(true);
		popupWindow.setFocusable(true);

		// 设置要显示的视图，该视图要设置到popupwindow里面
		popupWindow.setContentView(layout);

		// 以anchor（参照物，触发popupwindow的按钮）的位置为准，再设置相对其的偏移量
		popupWindow.showAsDropDown(
				mContext.findViewById(R.id.mgp_title_right_btn), width, 10);
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				// Positions follow the order of the mgp_feedback_query_filter array. Any other
				// position leaves the filter unchanged but still dismisses the popup.
				switch (position) {
				case 0:
					changeState(ALL);
					break;
				case 1:
					changeState(HAD_REPLY);
					break;
				case 2:
					changeState(NO_REPLY);
					break;
				}
				
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
	}

	/**
	 * The page reset and the filter are stored even when the request is skipped, so a later
	 * refresh-button load uses this filter from page 1.
	 */
	public void changeState(int state) {
		mPageNo = 1;
		mState = state;
		if (isAllDataEmpty) {
			return;
		}
		// The isFromPopClick flag forces mListSize to 0, so an empty answer shows that filter's
		// empty view and never shows the no-more-data toast.
		getWorkOrderList(mState, true, true, true);
	}

	/**
	 * Each known code sets the visibility of the list, divider text, empty layout and error view;
	 * an unknown code changes nothing.
	 */
	private void changeView(int status) {
		switch (status) {
		case SHOW_NET_ERROR_VIEW:
			mNetErrorView.setVisibility(View.VISIBLE);
			mEmptyLl.setVisibility(View.GONE);
			mFeedbackLv.setVisibility(View.GONE);
			mDriverTv.setVisibility(View.GONE);
			break;
		case SHOW_NORMAL_VIEW:
			mFeedbackLv.setVisibility(View.VISIBLE);
			mDriverTv.setVisibility(View.VISIBLE);
			mNetErrorView.setVisibility(View.GONE);
			mEmptyLl.setVisibility(View.GONE);
			break;
		case SHOW_EMPTY_VIEW:
			mFeedbackLv.setVisibility(View.GONE);
			mDriverTv.setVisibility(View.GONE);
			mFeedbackLv.setVisibility(View.GONE);
			mNetErrorView.setVisibility(View.GONE);
			mEmptyLl.setVisibility(View.VISIBLE);
			break;
		}
	}

	private void getWorkOrderList(final int order_status,
			final boolean isDialogShow, final boolean refresh,
			final boolean isFromPopClick) {
		// Offline, no request is made and mLoading is untouched; the error view shows and any
		// pull-down header is completed.
		if (NetWorkUtils.isNetworkConnected(mContext)) {
			if (mLoading) {
				log.e("requestOrderList ing");
				return;
			}
			mBundle = this.getArguments();
			MyHttpClient request = new MyHttpClient(mContext);
			RequestParams params = new RequestParams();
			// The fragment arguments must carry a "uid" string, which is sent as user_account.
			String uid = mBundle.getString("uid");
			params.put("order_status", String.valueOf(order_status));
			params.put("user_account", uid);
			params.put("page_no", String.valueOf(mPageNo));
			params.put("page_size", Contants.PAGE_SIZE);
			request.get(HttpContants.getURL(HttpContants.WORK_ORDER_LIST),
					params, new MyAsyncResponseHandler() {

						@Override
						public void onStart() {
							mLoading = true;
							if (isDialogShow) {
								mWaitingDialog.show();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							CYLog.getInstance()
									.d("getWorkOrderList-----onSuccess,content:"
											+ content);
							mLoading = false;
							// For example, with 20 items shown and the refresh button pressed,
							// mListSize is 20 even though the list is cleared next. An empty reply
							// then takes the normal-view path and shows the no-more-data toast
							// instead of the empty view.
							if (isFromPopClick) {
								mListSize = 0;
							} else {
								mListSize = mAllList.size();
							}
							if (isDialogShow) {
								mAllList.clear();
								mWaitingDialog.dismiss();
							}
							try {
								CustomerServiceList list = JSONUtil
										.getMapper()
										.readValue(
												JSONUtil.initJsonArrayStr(content),
												new TypeReference<CustomerServiceList>() {
												});
								// A null data field is handled like a failure and shows the error
								// view.
								if (null != list.getData()) {
									// The empty view appears only when this page is empty and
									// nothing was counted before it. The message depends on the
									// filter, and the early return leaves mPageNo unchanged.
									if (list.getData().size() == 0
											&& mListSize == 0) {
										mOrderListAdapter.notifyDataSetChanged();
										changeView(SHOW_EMPTY_VIEW);
										switch (order_status) {
										case NO_REPLY:
											mEmptyTv.setText(mContext.getString(R.string.mgp_feedback_noreply_empty_text));
											break;
										case HAD_REPLY:
											mEmptyTv.setText(mContext.getString(R.string.mgp_feedback_replyied_empty_text));
											break;
										case ALL:
											mEmptyTv.setText(mContext.getString(R.string.mgp_no_feedback_text));
											isAllDataEmpty = true;
											break;
										}
										return;
									} else {
										changeView(SHOW_NORMAL_VIEW);
									}
									// Page 1 replaces the items, and later pages are appended.
									if (mPageNo == 1) {
										mAllList.clear();
									}
									if (order_status == ALL) {
										isAllDataEmpty = false;
									}
									mAllList.addAll(list.getData());
									mOrderListAdapter.notifyDataSetChanged();
									// For example, after page 1 succeeds the next bottom load asks
									// for page 2.
									mPageNo++;
									if (refresh) {
										mFeedbackLv.onDropDownComplete();
									}
									mFeedbackLv.onBottomComplete(list
											.getData());
									// An empty later page keeps the existing items and shows a
									// toast, except after a popup selection.
									if (list.getData().size() == 0
											&& !isFromPopClick) {
										Toast.makeText(
												mContext,
												mContext.getString(R.string.mgp_feedback_refresh_nodata_text),
												Toast.LENGTH_SHORT).show();
									}
								} else {
									log.e("mData is null");
									// onFailure is called directly with the same content, so bad
									// data shows the network-error pane.
									onFailure(null, content);
								}
							} catch (Exception e) {
								log.e(e);
								onFailure(e, content);
							}
						}

						@Override
						public void onFailure(Throwable error, String content) {
							CYLog.getInstance()
									.d("getWorkOrderList-----onFailure,content:"
											+ content);
							mLoading = false;
							// The refresh button on this view reloads mState from page 1 with the dialog.
							changeView(SHOW_NET_ERROR_VIEW);
							// The dialog may not be showing when isDialogShow was false, so it is
							// dismissed only if it is showing.
							if (mWaitingDialog.isShowing()) {
								mWaitingDialog.dismiss();
							}
							if (refresh) {
								mFeedbackLv.onDropDownComplete();
							}
							mFeedbackLv.setFooterBtnText(R.string.mgp_drop_down_list_footer_default_text);
						}
					});
		} else {
			changeView(SHOW_NET_ERROR_VIEW);
			if (refresh) {
				mFeedbackLv.onDropDownComplete();
			}
			mFeedbackLv.setFooterBtnText(R.string.mgp_drop_down_list_footer_default_text);
		}
	}
}
