/*
 * Builds server addresses from a base address read from a system property. Relative path constants
 * are joined to the base through getURL, two page addresses are joined once at class load, and
 * each channel payment notify address is joined on every call.
 */
package com.ixraro.mgp.sdk.mbi.config;

/**
 * Addresses of the SDK server. The base address is the system property "cymg.server" (for
 * example http://127.0.0.1:8000 for local runs and tests), default http://mgp.example.com.
 * Request paths below are relative and are joined to the base by getURL; FORGET_PASSWORD and
 * CYOU_PROTOCOL are opened as they are (browser, WebView), so they are full addresses, built from
 * the base when this class loads.
 */
public class HttpContants {

	private static final String SERVER_PROPERTY = "cymg.server";

	private static final String DEFAULT_SERVER = "http://mgp.example.com";

	// 账号
	public static final String USER_LOGIN = "/user/login";
	public static final String USER_ONE_KEY_REGISTER = "/user/oneKeyRegister";
	public static final String TEL_REGIST = "/user/registerByPhone";
	public static final String MAIL_REGIST = "/user/registerByMail";
	public static final String GET_VALIDATE_NUM = "/user/captcha";

	// 全局参数
	public static final String GLOBAL_PARAMS = "/config/globalParams";

	// 订单、支付
	public static final String ORDER_LIST = "/order/list";
	public static final String VERIFY_ORDER = "/order/verify";
	public static final String ALIPAY_WRAP = "/pay/alipayWrap";
	public static final String YEE_PAY = "/pay/yeePay";
	public static final String ONE_CARD_PAY = "/pay/oneCardPay";

	// 客服工单
	public static final String WORK_ORDER_LIST = "/workorder/list";
	public static final String WORK_ORDER_TYPE = "/workorder/types";
	public static final String WORK_ORDER_IMPORT = "/workorder/import";

	// 网页(完整地址)
	public static final String FORGET_PASSWORD = getServer() + "/user/forgetPassword";
	public static final String CYOU_PROTOCOL = getServer() + "/user/protocol";

	private static String getServer() {
		// Falls back to DEFAULT_SERVER only when the property is not set at all.
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/**
	 * The base address, read at each call, followed by the given relative path.
	 */
	public static String getURL(String path) {
		// Plain concatenation with no separator added, so paths must start with a slash, as every
		// constant here does; getURL(USER_LOGIN) gives the base followed by /user/login.
		return getServer() + path;
	}

	// 渠道支付结果通知地址
	public static String getOppoPayNotifyUrl() {
		// Read at each call like getURL, so these notify addresses follow a property change made
		// at run time.
		return getServer() + "/service/sdkOppoPaylist";
	}

	public static String getUCNotifyUrl() {
		return getServer() + "/service/sdkUCPaylist";
	}

	public static String getHuaweiNotifyUrl() {
		return getServer() + "/service/sdkHuaweiPaylist";
	}

	public static String getLenovoNotifyUrl() {
		return getServer() + "/service/sdkLenovoPaylist";
	}

	public static String getOneCardPayNotifyUrl() {
		return getServer() + "/service/sdkOneCardPaylist";
	}
}
