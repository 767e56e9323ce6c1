/*
 * Holds the arguments of a channel call, a Context and a Bundle, in plain fields whose getters and
 * setters store and return them with no checks.
 */
package com.ixraro.mgp.sdk.mbi.channel;

import android.content.Context;
import android.os.Bundle;

/**
 * 渠道调用参数：宿主Activity和调用参数Bundle
 * Both are null until set.
 */
public class CYMGChannelEntity {

    private Context mContext;

    private Bundle bundle;

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
