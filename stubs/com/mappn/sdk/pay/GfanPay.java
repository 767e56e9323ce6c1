// Stand-in for the Gfan (mappn) SDK's pay entry point. No vendor screens: pay answers onError
// (unpaid) unless a test's own call sets answerPay(true) and a user is signed in to GfanUCenter; it
// answers on the main looper once the pay page closes.
package com.mappn.sdk.pay;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

public class GfanPay {

    private static GfanPay instance;
    private static boolean paid;

    private boolean inited;
    private Order lastOrder;

    private GfanPay() {
    }

    public static GfanPay getInstance(Context context) {
        if (instance == null) {
            instance = new GfanPay();
        }
        return instance;
    }

    /** Whether the pay page reports the order as paid. */
    public static void answerPay(boolean isPaid) {
        paid = isPaid;
    }

    public static void reset() {
        instance = null;
        paid = false;
    }

    public void init() {
        inited = true;
    }

    public boolean isInited() {
        return inited;
    }

    public void pay(Order order, GfanPayCallback callback) {
        lastOrder = order;
        final User user = GfanUCenter.currentUser();
        final boolean answer = paid && user != null;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (answer) {
                callback.onSuccess(user, order);
            } else {
                callback.onError(user);
            }
        });
    }

    public Order lastOrder() {
        return lastOrder;
    }

    /** Releases the instance; the next getInstance makes a new, uninitialised one. */
    public void onDestroy() {
        instance = null;
    }
}
