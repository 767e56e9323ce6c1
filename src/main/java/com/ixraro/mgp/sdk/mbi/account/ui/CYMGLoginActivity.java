/*
 * Hosts the login fragment and coordinates it with quick entry, registration and Weibo sign-in.
 * onCreate sets the layout and runs initView, which records the screen size and puts a
 * CYMGLoginFragment tagged "LoginFragment" into the root container. When window focus changes, it
 * measures the fragment's account layout and uses that width for the account drop-down. The back
 * key walks the fragment back stack and carries quick-entry credentials back to the login
 * fragment. Activity results either fill in a newly registered account or are passed to the Weibo
 * SSO handler.
 */
package com.ixraro.mgp.sdk.mbi.account.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.account.utils.WeiboLoginUtil;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseActivity;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

/**
 * 登录界面
 *
 */
public class CYMGLoginActivity extends BaseActivity {
	/**
	 * Reassigned by tag in onWindowFocusChanged, so it points to the fragment that is attached at
	 * that moment.
	 */
	private CYMGLoginFragment mLoginFragment;
	private FragmentManager mFragmentManager;
	/** 屏幕高度 */
	private int screenHeight = 0;
	/** 屏幕宽度 */
	private int screenWidth = 0;
	/** 登录账号编辑框显示区域的宽度 */
	private int width;
	/** 登录账号编辑框显示区域的高度 */
	private static int height;
	
	/**
	 * 获得屏幕高度
	 * 
	 * @return
	 */
	public int getScreenHeight() {
		return screenHeight;
	}

	/**
	 * 获得屏幕宽度
	 * 
	 * @return
	 */
	public int getScreenWidth() {
		return screenWidth;
	}

	/**
	 * 获得登录账号编辑框显示区域的高度
	 * 
	 * @return
	 */
	public static int getHeight() {
		// Static, so it can be read without an instance. It stays 0 until a focus change has
		// measured the layout, and then holds the last measured value.
		return height;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mgp_login_root);
		intoLoginFragment();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 初始化登录界面
	 */
	private void intoLoginFragment() {
		initView();
		initData();
		initEvent();
	}

	/**
	 * UI初始化
	 */
	@Override
	protected void initView() {
		// Both sizes stay 0 until this runs, so the getters should only be used after onCreate.
		screenHeight = SystemUtils.getScreenHeightSize(this);
		screenWidth = SystemUtils.getScreenWidthSize(this);

		// 获得当前Activity的Fragment管理器
		mFragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = mFragmentManager.beginTransaction();
		// 展示登录Fragment
		mLoginFragment = new CYMGLoginFragment();
		// The tag "LoginFragment" is the key that the other methods use to find this fragment. The
		// transaction is not added to the back stack, so it does not count in onKeyDown's
		// getBackStackEntryCount.
		transaction.replace(R.id.login_root_layout, mLoginFragment,
				"LoginFragment");
		transaction.commit();
	}

	/**
	 * 数据初始化
	 */
	@Override
	protected void initData() {
		
	}

	/**
	 * 事件处理（监听事件在fragment中实现）
	 */
	@Override
	protected void initEvent() {
		
	}

	/**
	 * 重置账号下拉框宽度
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		// This runs on every focus gain or loss, and the layout has been measured by then. The
		// resize is skipped when the intent carries a non-empty "login_mode" extra.
		String isFromReg = getIntent().getStringExtra("login_mode");
		// 如果不是从注册页进入登录页则，重置下账号齐平宽度
		if (TextUtils.isEmpty(isFromReg)) {
			mLoginFragment = (CYMGLoginFragment) mFragmentManager
					.findFragmentByTag("LoginFragment");
			// For example, an account layout 600 px wide sets a 600 px drop-down, aligned with the
			// field.
			width = mLoginFragment.mAccountLayout.getWidth();
			height = mLoginFragment.mAccountLayout.getHeight();
			mLoginFragment.getmAccountEt().setDropDownWidth(width);
		}
	}

	/**
	 * 捕获返回按钮
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With 0 entries the activity finishes. With 1 entry, the fragment tagged
			// "QuickIntoFragment" is assumed to be on top, and its credentials are handed back
			// before the pop. With more entries, one entry is popped.
			int count = mFragmentManager.getBackStackEntryCount();
			if (count == 0) {
				finish();
			} else if (count == 1) {
				// 点击登录Fragment 的快速进入时，将快速进入当前的用户名和密码添加到Bundle中
				CYMGQuickIntoFragment mQuickIntoFragment = (CYMGQuickIntoFragment) mFragmentManager
						.findFragmentByTag("QuickIntoFragment");
				Bundle data = new Bundle();
				data.putString("username", mQuickIntoFragment.getmUsername());
				data.putString("password",
						mQuickIntoFragment.getmDecryptPassword());
				// 回退到Fragment 把解密后的密码显示到账号输入框下面
				CYMGLoginFragment loginFragment = (CYMGLoginFragment) mFragmentManager
						.findFragmentByTag("LoginFragment");
				// mData is set before popBackStack so the login fragment already has the
				// credentials when it is shown again.
				loginFragment.mData = data;
				mFragmentManager.popBackStack();
			} else {
				mFragmentManager.popBackStack();
			}
			// The back key is always consumed here and never reaches the base class.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// 用于注册之后不登录，直接返回登录(所受注册的账号和密码)
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == CYMGLoginFragment.RESULT_CODE_REGIST) {
			if (data != null) {
				log.e("data is null");
				String username = data.getStringExtra("username");
				String password = data.getStringExtra("password");
				// 设置登录账号
				FragmentManager fm = getSupportFragmentManager();
				CYMGLoginFragment mCYMGLoginFrag = (CYMGLoginFragment) fm
						.findFragmentByTag("LoginFragment");
				// The registered username and password are written into the login fragment found
				// by its tag.
				mCYMGLoginFrag.setAccAndPas(username, password);
			} else {
				log.e("data is null");
			}
		} else { // 重要：发起微博SSO登录回调处理
			// Any result code other than the registration code is treated as a possible Weibo SSO
			// result. It is forwarded only when getSsoHandler returns non-null; otherwise it is
			// ignored.
			WeiboLoginUtil wbu = new WeiboLoginUtil(this);
			SsoHandler sh = wbu.getSsoHandler();
			if (sh != null) {
				sh.authorizeCallBack(requestCode, resultCode, data);
			}
		}
	}
}
