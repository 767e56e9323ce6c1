// Stand-in for the Gfan (mappn) SDK's user.
package com.mappn.sdk.uc;

public class User {

    private final long uid;
    private final String token;
    private final String userName;

    public User(long uid, String token, String userName) {
        this.uid = uid;
        this.token = token;
        this.userName = userName;
    }

    public long getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getUserName() {
        return userName;
    }
}
