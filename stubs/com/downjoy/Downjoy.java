// Stand-in for the DangLe (Downjoy) SDK entry point. No vendor dialogs: sign-in answers dj_mid and
// dj_token for the user given with signInAs, and a login error (cancelled) when none is given; the
// payment dialog answers a payment error (cancelled) unless a test's own call sets answerPay(true),
// on the main looper once it closes; logout succeeds for a signed-in user and answers a logout
// error otherwise.
package com.downjoy;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Downjoy {

    public static final int ERROR_CANCEL = 2000;
    public static final int ERROR_NOT_LOGIN = 2001;

    private static Downjoy instance;

    private static String nextMid;
    private static String nextToken;
    private static boolean paid;

    private String mid;
    private float lastPayMoney;
    private boolean memberCenterOpened;

    private Downjoy() {
    }

    public static Downjoy getInstance(Context context, String merchantId, String appId,
            String serverSeqNum, String appKey) {
        instance = new Downjoy();
        return instance;
    }

    /** The instance made by the five-argument call; null before it and after destroy. */
    public static Downjoy getInstance() {
        return instance;
    }

    /** The user who signs in next; null for nobody. */
    public static void signInAs(String djMid, String djToken) {
        nextMid = djMid;
        nextToken = djToken;
    }

    /** Whether the payment dialog reports the payment as made. */
    public static void answerPay(boolean isPaid) {
        paid = isPaid;
    }

    /** Forgets the instance and every answer set. */
    public static void reset() {
        instance = null;
        nextMid = null;
        nextToken = null;
        paid = false;
    }

    public void showDownjoyIconAfterLogined(boolean show) {
    }

    public void setInitLocation(int location) {
    }

    public void openLoginDialog(Context context, CallbackListener listener) {
        if (nextMid == null) {
            listener.onLoginError(new DownjoyError(ERROR_CANCEL, "cancelled"));
            return;
        }
        mid = nextMid;
        Bundle bundle = new Bundle();
        bundle.putString("dj_mid", nextMid);
        bundle.putString("dj_token", nextToken);
        listener.onLoginSuccess(bundle);
    }

    public void openPaymentDialog(Context context, float money, String productName, String orderId,
            CallbackListener listener) {
        lastPayMoney = money;
        final boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer) {
                listener.onPaymentSuccess("{\"order\":\"" + orderId + "\"}");
            } else {
                listener.onPaymentError(new DownjoyError(ERROR_CANCEL, "cancelled"), null);
            }
        });
    }

    /** Money (yuan) of the last payment dialog opened. */
    public float lastPayMoney() {
        return lastPayMoney;
    }

    public void logout(Context context, CallbackListener listener) {
        if (mid == null) {
            listener.onLogoutError(new DownjoyError(ERROR_NOT_LOGIN, "not logged in"));
            return;
        }
        mid = null;
        listener.onLogoutSuccess();
    }

    public void destroy() {
        instance = null;
    }

    public void openMemberCenterDialog(Context context, CallbackListener listener) {
        memberCenterOpened = true;
    }

    public boolean memberCenterOpened() {
        return memberCenterOpened;
    }
}
