// Stand-in for the 91 (NdCommplatform) SDK platform. No vendor screens: init succeeds when an app
// key is given; sign-in answers the user given with signInAs (code 0, account login) and -12
// (cancelled) when none is given; pay answers -18004 (cancelled) unless a test's own call sets
// another code with answerPay, on the main looper once the pay page closes, and refuses the order
// (non-zero return) when no account is signed in.
package com.nd.commplatform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdLoginStatus;

public class NdCommplatform {

    private static NdCommplatform instance;

    private static String userUin;
    private static String userSession;
    private static int payCode = -18004;

    private NdLoginStatus status = NdLoginStatus.NotLogin;
    private String uin;
    private String sessionId;
    private NdBuyInfo lastBuyInfo;
    private int platformOpened;

    public static NdCommplatform getInstance() {
        if (instance == null) {
            instance = new NdCommplatform();
        }
        return instance;
    }

    /** The account that signs in next; null for nobody. */
    public static void signInAs(String uin, String sessionId) {
        userUin = uin;
        userSession = sessionId;
    }

    /** Code the pay page answers (see NdMiscCallbackListener.OnPayProcessListener). */
    public static void answerPay(int code) {
        payCode = code;
    }

    /** Forgets the platform state and every answer set. */
    public static void reset() {
        instance = null;
        userUin = null;
        userSession = null;
        payCode = -18004;
    }

    public void ndSetDebugMode(int mode) {
    }

    public void ndSetScreenOrientation(int orientation) {
    }

    public void ndInit(Activity activity, NdAppInfo appInfo, OnInitCompleteListener listener) {
        listener.deliver(TextUtils.isEmpty(appInfo.getAppKey()) ? 1 : 0);
    }

    public NdLoginStatus ndGetLoginStatus() {
        return status;
    }

    public String getLoginUin() {
        return uin;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void ndLogin(Context context, NdMiscCallbackListener.OnLoginProcessListener listener) {
        if (userUin == null) {
            listener.finishLoginProcess(-12);
            return;
        }
        uin = userUin;
        sessionId = userSession;
        status = NdLoginStatus.AccountLogin;
        listener.finishLoginProcess(0);
    }

    public void ndLogout(int mode, Context context) {
        status = NdLoginStatus.NotLogin;
        uin = null;
        sessionId = null;
    }

    public int ndUniPayAsyn(NdBuyInfo buyInfo, Context context,
            NdMiscCallbackListener.OnPayProcessListener listener) {
        if (status != NdLoginStatus.AccountLogin) {
            return -1;
        }
        lastBuyInfo = buyInfo;
        final int code = payCode;
        new Handler(Looper.getMainLooper()).post(() -> listener.finishPayProcess(code));
        return 0;
    }

    /** The last order handed over, as the app built it. */
    public NdBuyInfo lastBuyInfo() {
        return lastBuyInfo;
    }

    public void ndEnterPlatform(int page, Context context) {
        platformOpened++;
    }

    /** How often the user center was opened. */
    public int platformOpened() {
        return platformOpened;
    }
}
