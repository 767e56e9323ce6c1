// Stand-in for the 91 (NdCommplatform) SDK's floating tool bar; it only remembers whether it shows.
package com.nd.commplatform.gc.widget;

import android.content.Context;

public class NdToolBar {

    private static NdToolBar showing;

    private NdToolBar() {
    }

    public static NdToolBar create(Context context, int place) {
        return new NdToolBar();
    }

    public void show() {
        showing = this;
    }

    public void recycle() {
        if (showing == this) {
            showing = null;
        }
    }

    /** Whether a tool bar is on screen now. */
    public static boolean isShowing() {
        return showing != null;
    }
}
