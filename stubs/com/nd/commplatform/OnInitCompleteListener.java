// Stand-in for the 91 (NdCommplatform) SDK's init listener: 0 ready, anything else failed.
package com.nd.commplatform;

public abstract class OnInitCompleteListener {

    protected abstract void onComplete(int result);

    /** Lets the stand-in platform deliver the result. */
    final void deliver(int result) {
        onComplete(result);
    }
}
