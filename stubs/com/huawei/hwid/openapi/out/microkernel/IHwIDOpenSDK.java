// Stand-in for the Huawei ID (HwID open SDK) service the micro-kernel hands out.
package com.huawei.hwid.openapi.out.microkernel;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hwid.openapi.out.IHwIDCallBack;

public interface IHwIDOpenSDK {

	void setLoginProxy(Activity activity, String appId, IHwIDCallBack callBack, Bundle params);

	void login(Bundle params);

	void logout();

	void releaseResouce();
}
