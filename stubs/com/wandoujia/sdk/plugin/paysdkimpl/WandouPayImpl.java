// Stand-in for the Wandoujia pay SDK's pay: answers an error unless setPaid(true).
package com.wandoujia.sdk.plugin.paysdkimpl;

import android.content.Context;

import com.wandoujia.sdk.plugin.paydef.PayCallBack;
import com.wandoujia.sdk.plugin.paydef.WandouOrder;
import com.wandoujia.sdk.plugin.paydef.WandouPay;

public class WandouPayImpl implements WandouPay {

	private static boolean paid;

	/** Whether the pay screen answers paid. */
	public static void setPaid(boolean pay) {
		paid = pay;
	}

	public void pay(Context context, WandouOrder order, PayCallBack callBack) {
		if (paid) {
			callBack.onSuccess(WandouAccountImpl.signedIn, order);
		} else {
			callBack.onError(WandouAccountImpl.signedIn, order);
		}
	}
}
