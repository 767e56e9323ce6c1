// Stand-in for the Wandoujia pay SDK's account interface.
package com.wandoujia.sdk.plugin.paydef;

import android.content.Context;

public interface WandouAccount {

	void doLogin(Context context, LoginCallBack callBack);

	void doLogout(Context context, LoginCallBack callBack);
}
