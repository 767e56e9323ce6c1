// Stand-in for the Duoku SDK platform. No vendor screens: sign-in answers 1021 for the user given
// with signInAs and 1106 (cancelled) when none is given; the charge center closes unpaid unless a
// test's own call sets answerPay(true), answering on the main looper. The user center and the
// platform's own logout are plain calls a test can make (userCenterOpened, logoutFromPlatform).
package com.duoku.platform;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.duoku.platform.DkProCallbackListener.OnExitChargeCenterListener;
import com.duoku.platform.DkProCallbackListener.OnLoginProcessListener;
import com.duoku.platform.DkProCallbackListener.OnUserLogoutLister;
import com.duoku.platform.entry.DkBaseUserInfo;

public class DkPlatform {

    private static DkPlatform instance;

    private static DkBaseUserInfo nextUser;
    private static boolean paid;
    private static int paySerial;

    private DkPlatformSettings settings;
    private DkBaseUserInfo user;
    private OnUserLogoutLister logoutListener;
    private int lastPayAmount;
    private String lastPaySerial;
    private boolean released;
    private int userCenterOpened;

    public static DkPlatform getInstance() {
        if (instance == null) {
            instance = new DkPlatform();
        }
        return instance;
    }

    /** The user who signs in next; null for nobody. */
    public static void signInAs(String uid, String sessionId) {
        nextUser = uid == null ? null : new DkBaseUserInfo(uid, sessionId);
    }

    /** Whether the charge center reports the charge as paid. */
    public static void answerPay(boolean isPaid) {
        paid = isPaid;
    }

    /** Forgets the platform state and every answer set. */
    public static void reset() {
        instance = null;
        nextUser = null;
        paid = false;
    }

    public void init(Context context, DkPlatformSettings settings) {
        this.settings = settings;
    }

    public void dkSetScreenOrientation(int orientation) {
    }

    public void dkLogin(Activity activity, OnLoginProcessListener listener) {
        if (nextUser == null) {
            listener.onLoginProcess(1106);
            return;
        }
        user = nextUser;
        listener.onLoginProcess(1021);
    }

    public DkBaseUserInfo dkGetMyBaseInfo(Context context) {
        return user;
    }

    public void dkSetOnUserLogoutListener(OnUserLogoutLister listener) {
        logoutListener = listener;
    }

    /** The user logs out from the platform's own screens. */
    public void logoutFromPlatform() {
        user = null;
        if (logoutListener != null) {
            logoutListener.onUserLogout();
        }
    }

    public void dkUniPayForCoin(Activity activity, int rate, String productName, String orderId,
            int amount, String extra, OnExitChargeCenterListener listener) {
        lastPayAmount = amount;
        lastPaySerial = "DK" + (++paySerial);
        final boolean answer = paid;
        final String serial = lastPaySerial;
        new Handler(Looper.getMainLooper()).post(() -> listener.doOrderCheck(answer, answer ? serial : null));
    }

    /** The platform's payment serial of the last charge opened. */
    public String lastPaySerial() {
        return lastPaySerial;
    }

    /** Amount (whole yuan) of the last charge opened. */
    public int lastPayAmount() {
        return lastPayAmount;
    }

    public void dkWipeUserLoginInfo() {
        user = null;
    }

    public void dkReleaseResource(Activity activity) {
        released = true;
    }

    public boolean isReleased() {
        return released;
    }

    public void dkAccountManager(Activity activity) {
        userCenterOpened++;
    }

    public int userCenterOpened() {
        return userCenterOpened;
    }
}
