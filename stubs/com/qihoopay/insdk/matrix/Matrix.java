// Stand-in for the 360 (Qihoo) SDK entry point Matrix. No vendor screens. Sign-in answers
// {"data":{"code":<auth code>}} for the user given with signInAs, and null (login page closed) when
// none is given; answerLogin sets other JSON it answers instead (a failed login's, with no data).
// Pay answers {"error_code":-1} (cancelled) unless a test's own call sets another
// code with answerPay; like the vendor's page it answers on the main looper once it closes. The quit
// page answers {"which":0} (back to the game) unless chooseOnQuit sets another choice.
package com.qihoopay.insdk.matrix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.qihoopay.sdk.protocols.IDispatcherCallback;

public class Matrix {

    private static final int FUNCTION_LOGIN = 1;
    private static final int FUNCTION_PAY = 2;
    private static final int FUNCTION_QUIT = 9;

    private static String authCode;
    private static String loginAnswer;
    private static int payCode = -1;
    private static int quitChoice = 0;
    private static Intent lastIntent;

    /** The user who signs in: 360 hands back this authorization code; null for nobody. */
    public static void signInAs(String code) {
        authCode = code;
    }

    /** JSON the login page answers in place of a sign-in, such as {"error_code":1}; null: none. */
    public static void answerLogin(String json) {
        loginAnswer = json;
    }

    /** error_code the pay page answers: 0 paid, -2 paying, 1 failed, -1 cancelled (the default). */
    public static void answerPay(int errorCode) {
        payCode = errorCode;
    }

    /** "which" the quit page answers: 2 quits, 0 goes back to the game (the default). */
    public static void chooseOnQuit(int which) {
        quitChoice = which;
    }

    /** The intent of the last page invoked, as the app built it. */
    public static Intent lastIntent() {
        return lastIntent;
    }

    public static void reset() {
        authCode = null;
        loginAnswer = null;
        payCode = -1;
        quitChoice = 0;
        lastIntent = null;
    }

    public static void init(Activity activity, boolean isLandscape, IDispatcherCallback callback) {
        callback.onFinished("{\"error_code\":0}");
    }

    public static void invokeActivity(Context context, Intent intent, IDispatcherCallback callback) {
        lastIntent = intent;
        int function = intent.getIntExtra("function_code", 0);
        switch (function) {
            case FUNCTION_LOGIN:
                callback.onFinished(loginAnswer != null ? loginAnswer : authCode == null ? null
                        : "{\"data\":{\"code\":\"" + authCode + "\"}}");
                break;
            case FUNCTION_PAY:
                final String answer = "{\"error_code\":" + payCode + ",\"error_msg\":\"\"}";
                new Handler(Looper.getMainLooper()).post(() -> callback.onFinished(answer));
                break;
            case FUNCTION_QUIT:
                callback.onFinished("{\"which\":" + quitChoice + "}");
                break;
            default:
                callback.onFinished("{\"error_code\":1,\"error_msg\":\"unknown function\"}");
                break;
        }
    }
}
