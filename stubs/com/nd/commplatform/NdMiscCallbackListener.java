// Stand-in for the 91 (NdCommplatform) SDK's login and pay listeners.
package com.nd.commplatform;

public class NdMiscCallbackListener {

    public interface OnLoginProcessListener {
        /** 0 signed in, -12 cancelled, other codes failed. */
        void finishLoginProcess(int code);
    }

    public interface OnPayProcessListener {
        /** 0 paid, -18003 failed, -18004 cancelled, -6004 / -4004 order submitted. */
        void finishPayProcess(int code);
    }
}
