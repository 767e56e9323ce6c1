/*
 * Hosts the customer service screen in one fragment container. onCreate sets the layout, and then
 * initView puts a feedback fragment into that container with the launching intent's extras as its
 * arguments.
 */
package com.ixraro.mgp.sdk.mbi.cts.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseActivity;

/**
 * 客服界面
 * Holds the feedback page in R.id.mgp_onlineserver_root_layout and hands it the caller's extras
 * (game_name, role_id, uid, server_name, channel_id, channel_name). The feedback page opens the
 * work-order query page in the same container on the back stack, so back returns to it.
 */
public class CYMGCustomerServiceActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first so the container exists when the fragment transaction runs.
		setContentView(R.layout.mgp_onlineserver_root_1_03);
		initView();
		initData();
		initEvent();
	}

	@Override
	protected void initView() {
		CYMGCustomerServiceFeedbackFragment feedbackFragment = new CYMGCustomerServiceFeedbackFragment();
		feedbackFragment.setArguments(getIntent().getExtras());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		// Using replace rather than add leaves one fragment in the container, also when a
		// recreated activity runs this again. The tag lets the fragment be looked up by name.
		transaction.replace(R.id.mgp_onlineserver_root_layout, feedbackFragment, "MGPOnlineServerFeedbackFragment");
		transaction.commit();
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void initEvent() {
	}
}
