// Stand-in for the Lenovo pay SDK's result callback.
package com.lenovo.mpay.ifmgr;

public interface IPayResultCallback {

	/** resultCode 1001 paid, 1003 cancelled, others failed. */
	void onPayResult(int resultCode, String signValue, String resultInfo);
}
