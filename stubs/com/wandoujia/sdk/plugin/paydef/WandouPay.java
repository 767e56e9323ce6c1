// Stand-in for the Wandoujia pay SDK's pay interface.
package com.wandoujia.sdk.plugin.paydef;

import android.content.Context;

public interface WandouPay {

	void pay(Context context, WandouOrder order, PayCallBack callBack);
}
