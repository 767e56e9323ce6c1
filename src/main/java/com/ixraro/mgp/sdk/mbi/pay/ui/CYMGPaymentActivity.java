package com.ixraro.mgp.sdk.mbi.pay.ui;

import com.ixraro.mgp.sdk.mbi.ui.base.BaseActivity;

/**
 * 支付界面
 */
public class CYMGPaymentActivity extends BaseActivity {

	@Override
	protected void initView() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}
}
