// Stand-in for the AnZhi user center SDK. No vendor screens: login answers key_login code 200 with
// the uid and sid given with signInAs, and leaves the login page with Back ("Login") when none is
// given; pay leaves the pay page with Back ("gamePay", unpaid) unless a test's own call sets the
// key_pay code with answerPay (200 or 201 paid, others failed), on the main looper once the page
// closes. The float icon and the user info page only remember that they show.
package com.anzhi.usercenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;

public class AnzhiUserCenter {

    private static AnzhiUserCenter instance;

    private static String nextUid;
    private static String nextSid;
    private static Integer payCode;

    private CPInfo cpInfo;
    private AnzhiCallback callback;
    private KeybackCall keybackCall;
    private boolean floatViewCreated;
    private boolean floatIconShowing;
    private boolean userInfoShown;
    private String lastPayInfo;
    private float lastPayPrice;

    public static AnzhiUserCenter getInstance() {
        if (instance == null) {
            instance = new AnzhiUserCenter();
        }
        return instance;
    }

    /** The user who signs in next; null for nobody. */
    public static void signInAs(String uid, String sid) {
        nextUid = uid;
        nextSid = sid;
    }

    /** key_pay code the pay page answers; null leaves it with Back (the default). */
    public static void answerPay(Integer code) {
        payCode = code;
    }

    public static void reset() {
        instance = null;
        nextUid = null;
        nextSid = null;
        payCode = null;
    }

    public void setCPInfo(CPInfo info) {
        this.cpInfo = info;
    }

    public CPInfo getCPInfo() {
        return cpInfo;
    }

    public void setCallback(AnzhiCallback callback) {
        this.callback = callback;
    }

    public void setKeybackCall(KeybackCall call) {
        this.keybackCall = call;
    }

    public void createFloatView(Activity activity) {
        floatViewCreated = true;
    }

    public void showFloaticon() {
        floatIconShowing = floatViewCreated;
    }

    public void dismissFloaticon() {
        floatIconShowing = false;
    }

    public boolean isFloatIconShowing() {
        return floatIconShowing;
    }

    public void gameOver(Activity activity) {
        floatViewCreated = false;
    }

    public void login(Context context, boolean showWelcome) {
        if (nextUid == null) {
            keybackCall.KeybackCall("Login");
            return;
        }
        callback.onCallback(cpInfo, "{\"callback_key\":\"key_login\",\"code\":200,\"uid\":\"" + nextUid
                + "\",\"sid\":\"" + nextSid + "\"}");
    }

    public void pay(Context context, int type, float price, String desc, String callbackInfo) {
        lastPayPrice = price;
        lastPayInfo = callbackInfo;
        final Integer code = payCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (code == null) {
                keybackCall.KeybackCall("gamePay");
            } else {
                callback.onCallback(cpInfo, "{\"callback_key\":\"key_pay\",\"code\":" + code + "}");
            }
        });
    }

    /** The app's callback info (order id and key) of the last payment opened. */
    public String lastPayInfo() {
        return lastPayInfo;
    }

    public float lastPayPrice() {
        return lastPayPrice;
    }

    public void viewUserInfo(Context context) {
        userInfoShown = true;
    }

    public boolean isUserInfoShown() {
        return userInfoShown;
    }
}
