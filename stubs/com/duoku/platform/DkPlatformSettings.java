// Stand-in for the Duoku (Baidu Duoku) SDK's settings given to DkPlatform.init.
package com.duoku.platform;

public class DkPlatformSettings {

    public static final int SCREEN_ORIENTATION_PORTRAIT = 1;
    public static final int SCREEN_ORIENTATION_LANDSCAPE = 0;

    public enum GameCategory {
        ONLINE_Game, SINGLE_Game
    }

    private GameCategory gameCategory;
    private String mAppid;
    private String mAppkey;

    public void setGameCategory(GameCategory category) {
        this.gameCategory = category;
    }

    public void setmAppid(String appid) {
        this.mAppid = appid;
    }

    public String getmAppid() {
        return mAppid;
    }

    public void setmAppkey(String appkey) {
        this.mAppkey = appkey;
    }

    public String getmAppkey() {
        return mAppkey;
    }
}
