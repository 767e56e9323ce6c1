// Stand-in for the Duoku SDK's listeners: login, platform logout and leaving the charge center.
package com.duoku.platform;

public class DkProCallbackListener {

    public interface OnLoginProcessListener {
        /** 1021 signed in, 1106 cancelled. */
        void onLoginProcess(int errorCode);
    }

    public interface OnUserLogoutLister {
        void onUserLogout();
    }

    public interface OnExitChargeCenterListener {
        /** Whether the charge went through, and the platform's payment serial. */
        void doOrderCheck(boolean success, String payOrderId);
    }
}
