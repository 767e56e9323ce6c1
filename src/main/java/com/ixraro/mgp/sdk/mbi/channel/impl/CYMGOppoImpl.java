/*
 * Adapts the same channel interface to the Oppo game center SDK. init builds GameCenterSettings
 * from the metadata key and secret and the stored orientation, initialises the SDK, reports
 * success and shows the floating sprite that doDestroy later dismisses. Login chains SDK login, a
 * user-info request and access-token parsing into one bundle for CYMGLoginHelper. Pay checks the
 * order, scales the price by 100 and starts a fixed Kebi payment that reports through
 * CYMGPayHelper. Each method that opens SDK UI casts its context to Activity.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SwitchInfoSPUtil;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.nearme.gamecenter.open.api.ApiCallback;
import com.nearme.gamecenter.open.api.FixedPayInfo;
import com.nearme.gamecenter.open.api.GameCenterSDK;
import com.nearme.gamecenter.open.api.GameCenterSettings;
import com.nearme.oauth.model.UserInfo;

public class CYMGOppoImpl implements CYMGChannel
{

    /**
     * Compared against the price after doPay scales it by 100 and rounds it.
     */
    private static final int MIN_PRICE = 1;

    private final CYLog log = CYLog.getInstance();

    /**
     * 初始化
     *
     * @param configuration
     */
    @Override
    public void init(CYMGPlatformConfiguration configuration)
    {

        log.d("------MGPOppoImpl:init");
        final Context context = configuration.getmContext();
        //Application Key
        String app_key = MetaDataValueUtils.getOppoAppKey(context);
        //Application app_sec
        String app_sec = MetaDataValueUtils.getOppoAppSecret(context);

        // The forced-upgrade-cancel and forced-relogin callbacks are empty, so neither event
        // reaches the rest of the program.
        GameCenterSettings settings = new GameCenterSettings(app_key, app_sec) {

            @Override
            public void onForceUpgradeCancel() {

            }

            @Override
            public void onForceReLogin() {

            }
        };
        //是否开启log调试
        if (SDKConfig.DEBUG) {
            log.d("-----MGPOppoImpl:DebugMode");
            GameCenterSettings.isDebugModel = true;
        }

        // Only SCREEN_ORIENTATION_SENSOR_PORTRAIT counts as portrait. A stored
        // SCREEN_ORIENTATION_PORTRAIT, or any other value, sets isOritationPort to false.
        if (SwitchInfoSPUtil.getLandScape(context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            GameCenterSettings.isOritationPort = true;
        } else {
            GameCenterSettings.isOritationPort = false;
        }

        GameCenterSDK.init(settings, context);
        // Success is reported unconditionally, even when the key or secret from metadata is empty.
        CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
        // The sprite shown here stays until doDestroy dismisses it. The context must be an
        // Activity.
        GameCenterSDK.getInstance().doShowSprite((Activity) context);
    }

    /**
     * 执行登录操作
     *
     * @param entity
     */
    @Override
    public void doLogin(CYMGChannelEntity entity)
    {

        log.d("------MGPOppoImpl:doLogin");

        final Context context = entity.getmContext();

        // Read once before the login UI opens and captured by both nested callbacks.
        final String userIp = NetWorkUtils.getLocalIpAddress(context);
        //获取设备id
        final String deviceid = SystemUtils.getDeviceId(context);

        //Application Key
        String app_key_oppo = MetaDataValueUtils.getOppoAppKey(context);
        //Application app_sec
        String app_secret_oppo = MetaDataValueUtils.getOppoAppSecret(context);
        //渠道
        final String channelId = context.getString(R.string.mgp_channel_oppo);

        // Login takes two SDK calls: a successful doLogin then requests the user info. A failure
        // at either step reports CODE_LOGIN_FAILED with a null bundle.
        GameCenterSDK.getInstance().doLogin(new ApiCallback() {
            @Override
            public void onSuccess(String resultMsg, int resultCode) {

                GameCenterSDK.getInstance().doGetUserInfo(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg, int resultCode) {

                        //resultMsg：用户的基本信息，包含用户ID等信息
                        try {

                            // Parsing resultMsg and the token both run inside the try. An
                            // exception there reports CODE_LOGIN_FAILED instead of leaving the
                            // callback.
                            UserInfo itemInfo = new UserInfo(resultMsg);
                            String appid = itemInfo.id;

                            //登录成功后，除了Appid外，还需获取AccessToken，一并放入登录结果
                            String accessToken = GameCenterSDK.getInstance().doGetAccessToken();
                            // Empty strings, not null, are sent when the token is empty or has no
                            // "&", and login still counts as a success.
                            String token_key = "";
                            String token_secret = "";
                            if (!TextUtils.isEmpty(accessToken)) {

                                if (accessToken.contains("&")) {
                                    // Only the first two "&" parts are read, each as key=value.
                                    // "k=abc&s=xyz&t=1" yields token_key "abc" and token_secret
                                    // "xyz". A value that itself holds "=", as in "k=a=b", keeps
                                    // only "a".
                                    String[] parmArray = accessToken.split("&");
                                    if (parmArray.length > 1) {
                                        // A part with no "=" throws
                                        // ArrayIndexOutOfBoundsException. The catch below reports
                                        // 301.
                                        token_key = parmArray[0].split("=")[1];
                                        token_secret = parmArray[1].split("=")[1];
                                    }
                                }
                            }

                            Bundle bundle = new Bundle();
                            // "appid" carries the user id from UserInfo. The app key travels
                            // separately under "oppo_appkey".
                            bundle.putString("appid", appid);
                            bundle.putString("token_key", token_key);
                            bundle.putString("token_secret", token_secret);
                            bundle.putString("userip", userIp);
                            bundle.putString("deviceid", deviceid);
                            bundle.putString("oppo_appkey", app_key_oppo);
                            bundle.putString("oppo_appsecret", app_secret_oppo);
                            bundle.putString("channel_id", channelId);
                            bundle.putString("opcode", "10001");

                            CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
                        } catch (Exception e) {
                            log.e(e);
                            CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
                        }
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
                    }
                }, (Activity) context);

            }

            @Override
            public void onFailure(String resultMsg, int resultCode) {
                CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
            }
        }, (Activity) context);

    }

    /**
     * 支付
     *
     * @param entity
     */
    @Override
    public void doPay(CYMGChannelEntity entity)
    {

        log.d("------MGPOppoImpl:doPay");

        Context mContext = entity.getmContext();

        Bundle bundle = entity.getBundle();

        final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");

        final String uid = bundle.getString("uid");

        final String order_id = bundle.getString("order_id");

        // Each failed check reports 101 to CYMGPayHelper, so a missing item, uid or order id still
        // produces a pay result.
        if (goodsItem == null){
            log.e("mGoodsItem is null");
            CYMGPayHelper.getInstance().payException(101);
        } else if (uid == null){
            log.e("uid is null");
            CYMGPayHelper.getInstance().payException(101);
        } else if (order_id == null){
            log.e("order_id is null");
            CYMGPayHelper.getInstance().payException(101);
        } else {

            double price_double = Double.valueOf(goodsItem.getGoods_price());
            // 元转为分，四舍五入避免浮点误差
            int price = (int) Math.round(price_double * 100);

            // For example, "6.00" gives 600 and "0.01" gives 1, while "0.004" rounds to 0 and is
            // rejected here with 101.
            if (price < MIN_PRICE){
                log.e("price < 1");
                CYMGPayHelper.getInstance().payException(101);
            } else {
                // The order id, the fixed "ixraro" string and the price in hundredths make up the
                // payment. The goods number must parse as an int, or Integer.valueOf throws at
                // setGoodsCount.
                FixedPayInfo mFixedPayInfo = new FixedPayInfo(order_id, "ixraro", price);
                mFixedPayInfo.setProductDesc(goodsItem.getGoods_describe());
                mFixedPayInfo.setProductName(goodsItem.getGoods_name());
                mFixedPayInfo.setCallbackUrl(HttpContants.getOppoPayNotifyUrl());
                mFixedPayInfo.setGoodsCount(Integer.valueOf(goodsItem.getGoods_number()));

                // Results are reported straight from the SDK callback, without the main-looper
                // post used for the Mi channel. Any failure, whatever its resultCode, maps to 101.
                GameCenterSDK.getInstance().doFixedKebiPayment(new ApiCallback() {
                    @Override
                    public void onSuccess(String resultMsg, int resultCode) {
                        CYMGPayHelper.getInstance().paySuccess(uid, goodsItem, order_id);
                    }

                    @Override
                    public void onFailure(String resultMsg, int resultCode) {
                        CYMGPayHelper.getInstance().payException(101);
                    }

                }, mFixedPayInfo, (Activity) mContext);
            }
        }
    }

    /**
     * 注销
     *
     * @param entity
     */
    @Override
    public void doLogout(CYMGChannelEntity entity)
    {

        log.d("------MGPOppoImpl:doLogout");

        // Reports success at once; no Oppo SDK call is made.
        CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);

    }

    /**
     * 销毁（退出）
     *
     * @param entity
     */
    @Override
    public void doDestroy(CYMGChannelEntity entity)
    {
        log.d("------MGPOppoImpl:doDestroy");
        Context context = entity.getmContext();
        // Dismisses the sprite shown in init. The context must be an Activity.
        GameCenterSDK.getInstance().doDismissSprite((Activity) context);
    }

    /**
     * SDK提供的客服中心界面
     *
     * @param entity
     */
    @Override
    public void doCustomerService(CYMGChannelEntity entity)
    {

    }

    /**
     * SDK提供的账号管理界面
     *
     * @param entity
     */
    @Override
    public void doShowUserCenter(CYMGChannelEntity entity)
    {
        Context context = entity.getmContext();

        // The SDK's current context is set to the same Activity before its profile screen opens.
        GameCenterSDK.setmCurrentContext(context);

        GameCenterSDK.getInstance().doShowProfileSetting((Activity) context);
    }
}
