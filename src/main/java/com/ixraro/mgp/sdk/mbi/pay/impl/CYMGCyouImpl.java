/*
 * Routes the default platform's channel callbacks, of which only doPay does real work: it takes
 * the context and bundle from the entity, requires a non-empty uid, and then switches the payment
 * activity to a fragment chosen by the goods type. Login, logout, customer service and user center
 * are empty, and doDestroy only logs.
 */
package com.ixraro.mgp.sdk.mbi.pay.impl;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;

public class CYMGCyouImpl implements CYMGChannel {

	private CYLog log;

	public CYMGCyouImpl() {
		log = CYLog.getInstance();
	}

	@Override
	public void init(CYMGPlatformConfiguration configuration) {
	}

	@Override
	public void doLogin(CYMGChannelEntity entity) {
		/**
		 * default platform login doing nothing
		 */
	}

	@Override
	public void doPay(CYMGChannelEntity entity) {
		log.d("------MGPCyouImpl:doPay");
		Context mContext = entity.getmContext();
		// Without a context there is nowhere to show a toast or switch fragments, so the call
		// stops after logging.
		if (mContext == null) {
			log.e("context is null");
			return;
		}
		Bundle bundle = entity.getBundle();
		String mUID = bundle.getString("uid");
		// TextUtils.isEmpty already returns true for null, so a missing or empty uid takes this
		// branch and shows the not-logged-in toast.
		if (TextUtils.isEmpty(mUID) || mUID == null) {
			MyToast.showToast(mContext, mContext.getResources().getString(
					R.string.mgp_not_login));
			return;
		}
		GoodsItem mGoodsItem = (GoodsItem) bundle.getSerializable("goods_item");
		// A goods type of 3 opens the recharge center fragment and any other type opens the
		// payment way fragment. The same bundle is passed on, so the fragment sees this uid and
		// goods_item, and the context must be a CYMGPaymentActivity for the cast.
		if (mGoodsItem.getType() == 3) {
			((CYMGPaymentActivity) mContext).changeFragment(
					"PaymentRechargeCenterFragment", bundle);
		} else {
			((CYMGPaymentActivity) mContext).changeFragment(
					"PaymentWayFragment", bundle);
		}
	}

	@Override
	public void doLogout(CYMGChannelEntity entity) {

	}

	@Override
	public void doDestroy(CYMGChannelEntity entity) {
		log.d("------MGPCyouImpl:doDestroy");
	}

	@Override
	public void doCustomerService(CYMGChannelEntity entity) {

	}

	@Override
	public void doShowUserCenter(CYMGChannelEntity entity) {
	}

}
