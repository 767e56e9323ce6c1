/* Stand-in for the Tencent Open SDK's com.tencent.tauth.IUiListener (answer of a QQ sign-in). */
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	/**
	 * Takes a JSONObject here, where the Tencent SDK's listener takes an Object.
	 */
	void onComplete(JSONObject response);

	void onError(UiError error);

	void onCancel();
}
