// Stand-in for the DangLe (Downjoy) SDK's callback: one listener class, the app overrides what it needs.
package com.downjoy;

import android.os.Bundle;

public class CallbackListener {

    public void onLoginSuccess(Bundle bundle) {
    }

    public void onLoginError(DownjoyError error) {
    }

    public void onPaymentSuccess(String result) {
    }

    public void onPaymentError(DownjoyError error, String result) {
    }

    public void onLogoutSuccess() {
    }

    public void onLogoutError(DownjoyError error) {
    }

    public void onError(Error error) {
    }
}
