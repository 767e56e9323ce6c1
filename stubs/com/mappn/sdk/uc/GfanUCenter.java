// Stand-in for the Gfan (mappn) SDK's user center. No vendor screens: login answers the user given
// with signInAs, and onError(ERROR_CANCEL) when none is given; logout forgets the user.
package com.mappn.sdk.uc;

import android.app.Activity;

public class GfanUCenter {

    public static final int ERROR_CANCEL = -1;

    private static User nextUser;
    private static User user;

    /** The user who signs in next; null for nobody. */
    public static void signInAs(User u) {
        nextUser = u;
    }

    /** The signed-in user, or null. */
    public static User currentUser() {
        return user;
    }

    public static void reset() {
        nextUser = null;
        user = null;
    }

    public static void login(Activity activity, GfanUCCallback callback) {
        if (nextUser == null) {
            callback.onError(ERROR_CANCEL);
            return;
        }
        user = nextUser;
        callback.onSuccess(user, 1);
    }

    public static void logout(Activity activity) {
        user = null;
    }
}
