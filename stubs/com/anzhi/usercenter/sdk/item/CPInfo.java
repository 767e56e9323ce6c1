// Stand-in for the AnZhi user center SDK's game (CP) settings.
package com.anzhi.usercenter.sdk.item;

public class CPInfo {

    private String appKey;
    private String secret;
    private String channel;
    private String gameName;

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getGameName() {
        return gameName;
    }
}
