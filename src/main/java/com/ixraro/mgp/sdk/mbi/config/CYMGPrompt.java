/*
 * Integer result codes grouped by hundreds (1xx pay, 2xx logout, 3xx login, 4xx init, with 99 for
 * a general exception), plus a lookup that turns a code into its Chinese user-facing message.
 */
package com.ixraro.mgp.sdk.mbi.config;

public class CYMGPrompt {
    public static final int CODE_PAY_SUCCESS = 100;
    public static final int CODE_PAY_FAILED = 101;
    public static final int CODE_PAY_CANCEL = 102;
    public static final int CODE_EMPTY_PARAM = 103;
    public static final int CODE_QIHOO_PAYING = 104;
    public static final int CODE_PAYING = 105;

    public static final int CODE_LOGOUT_SUCCESS = 200;
    public static final int CODE_LOGOUT_CANCEL = 201;
    public static final int CODE_LOGOUT_FAILED = 202;

    public static final int CODE_LOGIN_SUCCESS = 300;
    public static final int CODE_LOGIN_FAILED = 301;

    public static final int CODE_INIT_SUCCESS = 400;
    public static final int CODE_INIT_FAILED = 401;
    public static final int CODE_NOT_INIT = 402;

    public static final int CODE_EXCEPTION = 99;

    /**
     * Maps each code defined above to a fixed message by switch. For example, 402 hits
     * CODE_NOT_INIT and returns the not-yet-initialised text, while a code with no case, such as
     * 500, matches nothing and returns the initial value of result.
     */
    public static String getContentByCode(int code) {
        String result = "";
        switch (code) {
            case CODE_INIT_SUCCESS:
                result = "初始化成功";
                break;
            case CODE_INIT_FAILED:
                result = "初始化失败";
                break;
            case CODE_NOT_INIT:
                result = "还未初始化";
                break;
            case CODE_LOGIN_FAILED:
                result = "登录失败";
                break;
            case CODE_LOGIN_SUCCESS:
                result = "登录成功";
                break;
            case CODE_LOGOUT_SUCCESS:
                result = "注销成功";
                break;
            case CODE_LOGOUT_CANCEL:
                result = "注销取消";
                break;
            case CODE_LOGOUT_FAILED:
                result = "注销失败";
                break;
            case CODE_EMPTY_PARAM:
                result = "缺少参数";
                break;
            case CODE_PAY_SUCCESS:
                result = "支付成功";
                break;
            case CODE_PAY_FAILED:
                result = "支付失败";
                break;
            case CODE_PAY_CANCEL:
                result = "取消支付";
                break;

            // 104 and 105 are separate codes with different messages, so a check for an
            // in-progress payment needs both values.
            case CODE_QIHOO_PAYING:
                result = "正在支付";
                break;
            case CODE_PAYING:
                result = "订单处理中";
                break;
            case CODE_EXCEPTION:
                result = "功能异常";
                break;
        }
        return result;
    }
}
