// Stand-in for the DangLe (Downjoy) SDK's error: a code and a message.
package com.downjoy;

public class DownjoyError {

    private final int mErrorCode;
    private final String mErrorMessage;

    public DownjoyError(int errorCode, String errorMessage) {
        this.mErrorCode = errorCode;
        this.mErrorMessage = errorMessage;
    }

    public int getMErrorCode() {
        return mErrorCode;
    }

    public String getMErrorMessage() {
        return mErrorMessage;
    }
}
