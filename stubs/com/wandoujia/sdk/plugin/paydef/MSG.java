// Stand-in for the Wandoujia pay SDK's message text helper.
package com.wandoujia.sdk.plugin.paydef;

public class MSG {

	public static String trans(String msg) {
		return msg;
	}
}
