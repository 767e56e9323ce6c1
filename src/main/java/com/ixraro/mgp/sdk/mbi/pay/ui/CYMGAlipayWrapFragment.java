/*
 * Runs an Alipay WAP payment inside a WebView. initData, called from onCreateView, installs the
 * WebView client and reads the order id, uid and goods from the arguments; getOrderInfoAndShow
 * then fetches payment HTML from the server, and mHandler loads it into the WebView. While the
 * user navigates, a URL with the SDK_ALI_WAP_PAY prefix leads through saveOrderInfoIntoDB to a
 * PAY_SUCCESS message, and a fixed cancel URL reports an exception and goes back. mActivity is set
 * in onAttach and is used by the dialog, the network check and every navigation call.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.alipay.MGPAlipay;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;
import java.util.Map;

public class CYMGAlipayWrapFragment extends BaseFragment implements
		View.OnClickListener {

	private View mTitle;
	private WebView mWebView;
	private Button mRetryBtn;
	private TextView mTitleTv;
	private Button mServiceBtn;
	private ImageButton mBackIBtn;
	private NetErrorView mNetErrorView;
	private ImageButton mServiceImgBtn;
	private GoodsItem mGoodsItem;
	private Activity mActivity;
	private String mOrderID;
	private String mUID;
	private WaitingDialog mWaitingDialog;

	/**
	 * Message codes understood by mHandler: LOAD_HTML carries the HTML string in obj, and
	 * PAY_SUCCESS carries nothing.
	 */
	private static final int LOAD_HTML = 1;
	private static final int PAY_SUCCESS = 2;

	private CYLog log;

	public CYMGAlipayWrapFragment() {
		log = CYLog.getInstance();
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the fragment, so HTML
	 * from the HTTP callback and the success signal from the worker thread are both handled there.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_HTML:
				String html = msg.obj.toString();
				log.d("html=" + html);
				mWebView.loadData(html, "text/html", "UTF-8");
				break;
			case PAY_SUCCESS:
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
				// The fragment returns to the payment fragment before paySuccess reports mUID,
				// mGoodsItem and mOrderID, which are the values read from the arguments in
				// initData.
				if (mActivity != null) {
					((CYMGPaymentActivity) mActivity).back2PaymentFragment();
					CYMGPayHelper.getInstance().paySuccess(mUID, mGoodsItem,
							mOrderID);
				} else {
					log.e("mActivity is null");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgp_alipay_wrap, container, false);
		mWebView = (WebView) view.findViewById(R.id.mgp_alipay_wrap_wv);
		// onAttach runs before onCreateView, so mActivity is already set when the dialog is built.
		mWaitingDialog = new WaitingDialog(mActivity);
		mNetErrorView = (NetErrorView) view
				.findViewById(R.id.mgp_alipay_wrap_error_ll);
		// init titlebar
		mTitle = view.findViewById(R.id.payment_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mServiceBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		// Both right-hand title buttons are hidden, which leaves only the back button and the
		// title text.
		mServiceBtn.setVisibility(View.GONE);
		mServiceImgBtn = (ImageButton) mTitle
				.findViewById(R.id.mgp_title_right_imgbtn);
		mServiceImgBtn.setVisibility(View.GONE);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mTitleTv.setText(R.string.mgp_title_tv_payment_way);
		// init button
		mRetryBtn = mNetErrorView.getRefreshBtn();
		// trigger onClick() method
		mBackIBtn.setOnClickListener(this);
		// The back and retry buttons share onClick, which tells them apart by view id.
		mRetryBtn.setOnClickListener(this);
		// get bundle and init webview
		initData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Setting the field to null makes the null checks in the later WebView and HTTP callbacks
		// skip the dialog.
		mWaitingDialog.dismiss();
		mWaitingDialog = null;
	}

	@Override
	protected void initData() {
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				log.e("error is " + description);
				// On a load error the spinner is closed and the error view replaces the WebView;
				// the isShown check avoids toggling again when the error view is already visible.
				if (mWaitingDialog != null) {
					mWaitingDialog.dismiss();
				}
				if (!mNetErrorView.isShown()) {
					mNetErrorView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				log.d("onPageFinished:url" + url);
				if (mWaitingDialog != null && mWaitingDialog.isShowing()) {
					mWaitingDialog.dismiss();
				}
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The dialog shows on every intercepted navigation and is closed by onPageFinished
				// or onReceivedError.
				if (mWaitingDialog != null) {
					mWaitingDialog.show();
				}
				log.d("shouldOverrideUrlLoading and url=" + url);
				if (url.startsWith(MGPAlipay
						.getInstance(mActivity)
						.getParam("SDK_ALI_WAP_PAY"))) {
					saveOrderInfoIntoDB(url);
				} else if (url.equals("http://pay-cancel.sdk.example/")) {
					// A cancel reports payException with 102 and leaves the fragment through
					// goback.
					CYMGPayHelper.getInstance().payException(102);
					((CYMGPaymentActivity) mActivity).goback();
				}
				// The default WebViewClient answer is returned, so the WebView still loads the URL
				// itself after either branch.
				return super.shouldOverrideUrlLoading(view, url);
			}

		});

		Bundle bundle = this.getArguments();
		if (bundle == null) {
			log.e("Bundle is null");
			return;
		}
		mOrderID = bundle.getString("WIDout_trade_no");
		mUID = bundle.getString("uid");
		if (mUID == null) {
			// A missing uid throws, whereas a missing order id or goods item only logs and leaves
			// the page empty with no request sent.
			throw new IllegalAccessError("uid is null");
		}
		mGoodsItem = (GoodsItem) bundle.getSerializable("goods_item");
		if (mOrderID == null) {
			log.e("mOrderID is null");
			return;
		}
		if (mGoodsItem == null) {
			log.e("mGoodsItem is null");
			return;
		}
		getOrderInfoAndShow();
	}

	@Override
	protected void initEvent() {

	}

	private void getOrderInfoAndShow() {
		// checkPayParams shows a debug toast for the first missing field and stops the request.
		if (!checkPayParams(mGoodsItem)) {
			return;
		}
		// When offline, the error view is shown instead; the retry button calls this method again.
		if (NetWorkUtils.isNetworkConnected(mActivity)) {
			RequestParams params = new RequestParams();
			params.put("WIDout_trade_no", mOrderID);
			params.put("WIDsubject", mGoodsItem.getGoods_name());
			params.put("WIDtotal_fee", mGoodsItem.getGoods_price());
			MyHttpClient myHttpClient = new MyHttpClient(mActivity);
			myHttpClient.get(HttpContants.getURL(HttpContants.ALIPAY_WRAP),
					params, new MyAsyncResponseHandler() {

						@Override
						public void onFailure(Throwable error, String content) {
							if (mWaitingDialog != null) {
								mWaitingDialog.dismiss();
							}
							log.e("getAlipay wrap error = " + content);
						}

						@Override
						public void onStart() {
							if (mWaitingDialog != null) {
								mWaitingDialog.show();
							}
						}

						@Override
						public void onSuccess(int statusCode, String content) {
							if (mWaitingDialog != null) {
								mWaitingDialog.dismiss();
							}
							log.d("getAlipay wrap content = " + content);
							Message msg = mHandler.obtainMessage();
							msg.what = LOAD_HTML;
							msg.obj = content;
							mHandler.sendMessage(msg);
						}
					});
		} else {
			if (!mNetErrorView.isShown()) {
				mNetErrorView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
			}
		}
	}

	private void saveOrderInfoIntoDB(String url) {
		if (url == null || TextUtils.isEmpty(url)) {
			log.e("callbackUrl is null");
			return;
		}

		// After a fixed prefix is stripped, the query is split on '&' and each piece at its first
		// '='. For example, "result=ok&no=7" gives {result: ok, no: 7}, and a later duplicate key
		// replaces an earlier one. A piece with no '=' makes indexOf return -1, and substring then
		// throws.
		String tmp = url.replace("http://servicebilling.vendor.example/service/sdkAlipayPayList?", "");
		log.d("tmp = " + tmp);
		String[] temp = tmp.split("&");
		int pos1, pos2;
		Map<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			pos1 = temp[i].indexOf("=");
			pos2 = temp[i].length();
			String key = temp[i].substring(0, pos1);
			String value = temp[i].substring(pos1 + 1, pos2);
			map.put(key, value);
		}
		String result = map.get("result");
		// PAY_SUCCESS is posted from a new thread whatever values were parsed, and mHandler then
		// runs the success steps.
		new Thread() {
			public void run() {
				Message msg = mHandler.obtainMessage();
				msg.what = PAY_SUCCESS;
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * The parameter shadows the field of the same name. The checks run in the order item, price,
	 * name, and the first null returns false.
	 */
	private boolean checkPayParams(GoodsItem mGoodsItem) {
		if (mGoodsItem == null) {
			MyToast.showDebugToast(mActivity, "GoodsItem is null");
			return false;
		}
		if (mGoodsItem.getGoods_price() == null) {
			MyToast.showDebugToast(mActivity, "goods price is null");
			return false;
		}

		if (mGoodsItem.getGoods_name() == null) {
			MyToast.showDebugToast(mActivity, "GoodsName is null");
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		// Retry hides the error view, shows the WebView again and repeats the whole fetch.
		if (v.getId() == mNetErrorView.getRefreshBtnId()) {
			if (mNetErrorView.isShown()) {
				mNetErrorView.setVisibility(View.GONE);
				mWebView.setVisibility(View.VISIBLE);
			}
			getOrderInfoAndShow();
		} else if (v.getId() == R.id.mgp_title_left_ibtn) {
			((CYMGPaymentActivity) mActivity).goback();
		}
	}

	private String getAwid(String url) {
		log.d("getAwid:url=" + url);
		String temp = url.replace(
				MGPAlipay
						.getInstance(mActivity)
						.getParam("KEY_ALIPAY_OVERLOAD_CONFIRM_LOGIN_URL"),
				"");
		// The configured confirm-login URL is removed and the text after the first "awid=" is
		// returned, so "...awid=abc" gives "abc". Without "awid=" the split yields a single
		// element, and index 1 throws.
		return temp.split("awid=")[1];
	}

}
