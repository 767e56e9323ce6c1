/*
 * Shows a protocol page in a WebView, with a title bar, a waiting dialog and an error view that
 * replaces the page when loading fails. onCreateView finds the views, then initWebView installs a
 * client that shows the dialog when a page starts, hides it when a page finishes, and switches to
 * the error view on an error. initData loads the fixed protocol URL through refresh, which also
 * undoes any earlier error state. The title buttons hand control to the host activity, and the
 * error view's refresh button runs initData again.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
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
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.ui.widget.NetErrorView;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;

/**
 * 畅游用户协议
 *
 */
public class CYMGCyouProtocolFragment extends BaseFragment implements
		View.OnClickListener {
	private CYLog log = CYLog.getInstance();
	private TextView mTitleTV;
	private ImageButton mBackIBtn;
	private Button mLoginBtn, mRefreshBtn;
	private WaitingDialog mWaitingDialog;
	private Activity mActivity;
	private WebView mWebView;
	private NetErrorView mNetErrorView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgp_cyou_protocol, container,
				false);
		// 畅游协议标题
		TextView mTitleETV = (TextView) view.findViewById(R.id.mgp_title_tv);
		mTitleETV.setText(R.string.mgp_protocol_title);
		// 协议页面
		mWebView = (WebView) view.findViewById(R.id.cyou_protocal_wv);
		// 等待dialog
		mWaitingDialog = new WaitingDialog(mActivity);
		// mActivity is assigned in onAttach, which runs before onCreateView, so the dialog can be
		// built from it here.
		mWaitingDialog.setMessage(mActivity.getString(R.string.mgp_loading));
		// 标题
		View cyouProtocolTitle = view.findViewById(R.id.cyou_protocal_title);
		mTitleTV = (TextView) cyouProtocolTitle
				.findViewById(R.id.mgp_title_tv);
		// 返回－－－登录
		mTitleTV.setText(R.string.mgp_protocol_title);
		mBackIBtn = (ImageButton) cyouProtocolTitle
				.findViewById(R.id.mgp_title_left_ibtn);
		mLoginBtn = (Button) cyouProtocolTitle
				.findViewById(R.id.mgp_title_right_btn);
		// 错误页面view
		mNetErrorView = (NetErrorView) view.findViewById(R.id.cyou_protocal_error_ll);
		// onClick matches this button through mNetErrorView.getRefreshBtnId() rather than a fixed
		// layout id.
		mRefreshBtn = mNetErrorView.getRefreshBtn();
		
		// initWebView must run before initData so the client is installed before the first load,
		// and initEvent needs mRefreshBtn from the line above.
		initWebView();
		initData();
		initEvent();
		
		return view;
	}
	
	private void initWebView() {
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String target_url) {
				// Returning the base result leaves link clicks to the WebView, so they open inside
				// this page.
				return super.shouldOverrideUrlLoading(view, target_url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 开始加载的时候显示等待dialog
				mWaitingDialog.show();
			}
			
			@Override
			public void onReceivedError(WebView view, int errorCode,
										String description, String failingUrl) {
				log.d("onReceivedError");
				
				// The WebView is hidden until refresh makes it visible again and hides this error
				// view.
				mNetErrorView.setVisibility(View.VISIBLE);
				mWebView.setVisibility(View.GONE);
				mWaitingDialog.dismiss();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				log.d("onPageFinished");
				
				mWaitingDialog.dismiss();
			}
		});
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadsImagesAutomatically(true);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	protected void initData() {
		refresh(HttpContants.CYOU_PROTOCOL);
	}
	
	private void refresh(String url) {
		// Resetting visibility here lets the refresh button recover from an earlier error.
		mNetErrorView.setVisibility(View.GONE);
		mWebView.setVisibility(View.VISIBLE);
		
		mWaitingDialog.show();
		//清除网页访问留下的缓存
		mWebView.clearCache(true);
		//清除当前webview访问的历史记录 
		mWebView.clearHistory();
		// Cache and history are cleared before every load, including a refresh, so the page is
		// fetched again rather than served from cache.
		mWebView.loadUrl(url);
	}

	@Override
	protected void initEvent() {
		mBackIBtn.setOnClickListener(this);
		mLoginBtn.setOnClickListener(this);
		mRefreshBtn.setOnClickListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The dialog is dismissed if it is still showing, so no dialog window remains after the
		// fragment is gone.
		if (mWaitingDialog.isShowing()) {
			mWaitingDialog.dismiss();
		}
		// After destroy, mWebView can no longer be used.
		mWebView.destroy();
	}

	@Override
	public void onClick(View view) {
		// Both title buttons cast the host to CYMGRegistActivity, so a different host activity
		// throws ClassCastException.
		if (view.getId() == R.id.mgp_title_left_ibtn) {
			((CYMGRegistActivity) mActivity).goback();
		} else if (view.getId() == R.id.mgp_title_right_btn) {
			if (mActivity != null) {
				((CYMGRegistActivity) mActivity).finish();
			}
		} else if (view.getId() == mNetErrorView.getRefreshBtnId()) { // 点击刷新按钮
			// Re-running initData hides the error view and reloads the same URL.
			initData();
		}
	}

}
