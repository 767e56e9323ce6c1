/*
 * Binds the channel interface to the AnzhiUserCenter SDK, where login, payment and logout results
 * arrive through one registered callback, not through the calls that start them. serverCallback
 * registers a JSON callback and a back-key handler. init, doLogin and doPay each call it again, so
 * the closures capture that call's context, IP, device id and metadata, and, for doPay, the entity
 * whose Bundle supplies the goods item, uid and order id when payment completes. init sets up
 * CPInfo and the float icon, doLogin and doPay only start SDK flows, and the callback dispatches
 * on its callback_key.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;

import com.anzhi.usercenter.sdk.AnzhiUserCenter;
import com.anzhi.usercenter.sdk.inter.AnzhiCallback;
import com.anzhi.usercenter.sdk.inter.KeybackCall;
import com.anzhi.usercenter.sdk.item.CPInfo;
import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安智市场渠道类
 */
public class CYMGAnZhiImpl implements CYMGChannel {
    private final CYLog log = CYLog.getInstance();


    /**
     * serverCallback runs first with a null entity and before the key check, so the callbacks are
     * registered even when init then reports failure.
     */
    @Override
    public void init(CYMGPlatformConfiguration configuration) {
        log.d("MGPAnZhiImpl:init");
        Context context = configuration.getmContext();
        serverCallback(null, context);

        String app_key_anzhi = MetaDataValueUtils.getAnZhiAppKey(context);
        String app_secret_anzhi = MetaDataValueUtils
                .getAnZhiAppSecret(context);
        // A missing app key or secret reports failure and leaves the SDK without CPInfo or a float
        // view.
        if (TextUtils.isEmpty(app_key_anzhi)
                || TextUtils.isEmpty(app_secret_anzhi)) {
            CYMGInitHelper.getInstance().onInitResult(
                    CYMGPrompt.CODE_INIT_FAILED, null);
        } else {
            // The game name given to the SDK is the app's label read through the package manager.
            PackageInfo info = SystemUtils.getPackageInfo(context);
            String gameName = info.applicationInfo.loadLabel(context
                    .getPackageManager()).toString();
            CPInfo cpInfo = new CPInfo();
            // 游戏后台分配的appKey
            cpInfo.setAppKey(app_key_anzhi);
            // 游戏后台分配的密匙
            cpInfo.setSecret(app_secret_anzhi);
            // 渠道标签
            cpInfo.setChannel("AnZhi");
            // 游戏的名称
            cpInfo.setGameName(gameName);
            AnzhiUserCenter.getInstance().setCPInfo(cpInfo);
            // The context must be an Activity here and in doDestroy, because both cast it.
            AnzhiUserCenter.getInstance().createFloatView(((Activity) context));
            AnzhiUserCenter.getInstance().showFloaticon();
            CYMGInitHelper.getInstance().onInitResult(
                    CYMGPrompt.CODE_INIT_SUCCESS, null);
        }

    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {
        log.d("MGPAnZhiImpl:doLogin");
        Context context = entity.getmContext();
        serverCallback(entity, context);
        // No result is reported here; it arrives later as key_login in the callback registered
        // just above.
        AnzhiUserCenter.getInstance().login(context, true);
    }

    @Override
    public void doPay(CYMGChannelEntity entity) {
        log.d("MGPAnZhiImpl:doPay");
        Context context = entity.getmContext();
        serverCallback(entity, context);

        Bundle bundle = entity.getBundle();
        GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");
        // The goods item from the Bundle is used directly, and its price string is parsed as a
        // float.
        float price = Float.valueOf(goodsItem.getGoods_price());
        String orderId = bundle.getString("order_id");
        // The SDK receives the order id joined to the AnZhi app key with an underscore, so order
        // 123 with key k is sent as 123_k.
        AnzhiUserCenter.getInstance().pay(context, 0, price,
                goodsItem.getGoods_name(), orderId + "_" + MetaDataValueUtils.getAnZhiAppKey(context));
    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {
        log.d("MGPAnZhiImpl:doLogout");
        // No SDK logout call is made; success is reported at once.
        entity.getmContext();
        CYMGLoginOutHelpr.getInstance().logoutResult(
                CYMGPrompt.CODE_LOGOUT_SUCCESS);
    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        log.d("MGPAnZhiImpl:doDestroy");
        Context context = entity.getmContext();
        // The float icon is dismissed before gameOver is called on the Activity.
        AnzhiUserCenter.getInstance().dismissFloaticon();
        AnzhiUserCenter.getInstance().gameOver(((Activity) context));
    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    /**
     * entity may be null when called from init. It is read only when a key_pay callback arrives,
     * and then it is the entity captured by the most recent registration.
     */
    private void serverCallback(final CYMGChannelEntity entity,
            final Context context) {
        final String userip = NetWorkUtils.getLocalIpAddress(context); // 用户IP
        final String deviceid = SystemUtils.getDeviceId(context); // 设备号
        final String app_key_anzhi = MetaDataValueUtils.getAnZhiAppKey(context);
        final String app_secret_anzhi = MetaDataValueUtils
                .getAnZhiAppSecret(context);
        final String channel_id = context
                .getString(R.string.mgp_channel_anzhi);

        // 这里响应SDK的各个回调
        AnzhiUserCenter.getInstance().setCallback(new AnzhiCallback() {
            @Override
            public void onCallback(CPInfo cpInfo, String json) {
                try {
                    JSONObject jb = new JSONObject(json);
                    String key = jb.getString("callback_key");
                    if ("key_login".equals(key)) {
                        // Only code 200 counts as a login; any other code reports
                        // CODE_LOGIN_FAILED with a null Bundle.
                        switch (jb.getInt("code")) {
                        case 200:
                            String uid = jb.getString("uid");
                            String sid = jb.getString("sid");

                            Bundle bundle = new Bundle();
                            // The SDK's uid is sent under the key account, and sid is kept as is.
                            bundle.putString("account", uid);
                            bundle.putString("sid", sid);
                            // 用户IP
                            bundle.putString("userip", userip);
                            // 设备号
                            bundle.putString("deviceid",
                                    deviceid);

                            // 安智的 app_key
                            bundle.putString(
                                    "anzhi_appkey",
                                    app_key_anzhi);
                            // 安智的 app_secrect
                            bundle.putString(
                                    "anzhi_appsecret",
                                    app_secret_anzhi);

                            bundle.putString("channel_id",
                                    channel_id);
                            bundle.putString("opcode", "10001");
                            CYMGLoginHelper.getInstance().loginResult(
                                    CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
                            break;
                        default:
                            CYMGLoginHelper.getInstance().loginResult(
                                    CYMGPrompt.CODE_LOGIN_FAILED, null);
                            break;
                        }
                    } else if ("key_pay".equals(key)) {
                        // 支付完成后回调的数据
                        int code = jb.getInt("code");
                        // 获得传进来的参数
                        Bundle bundle = entity.getBundle();
                        // The pay result's goods item, uid and order id come from the captured
                        // entity's Bundle, not from the callback JSON.
                        GoodsItem mGoodsItem = (GoodsItem) bundle
                                .getSerializable("goods_item");
                        String uid = bundle.getString("uid");
                        String currentOrderID = bundle
                                .getString("order_id");
                        // Codes 200 and 201 both count as payment success, and any other code
                        // reports 101.
                        switch (code) {
                        case 200:
                            log.d("MGPAnZhiImpl:paySuccess,code:" + code);
                            CYMGPayHelper.getInstance().paySuccess(uid, mGoodsItem,
                                    currentOrderID);
                            break;
                        case 201:
                            log.d("MGPAnZhiImpl:paySuccess,code:" + code);
                            CYMGPayHelper.getInstance().paySuccess(uid, mGoodsItem,
                                    currentOrderID);
                            break;
                        default:
                            log.d("MGPAnZhiImpl:payException,code:" + code);
                            CYMGPayHelper.getInstance().payException(
                                    101);
                            break;
                        }
                    } else if ("key_logout".equals(key)) {
                        // A logout from the SDK restarts the game instead of calling the logout
                        // helper.
                        restartApplication(context);
                    }

                } catch (JSONException e) {
                    log.e(e);
                }
            }
        });

        // 返回按钮回调函数设置
        AnzhiUserCenter.getInstance().setKeybackCall(
                new KeybackCall() {
                    // Back on the login screen fails the login, and back on gamePay or
                    // AnzhiCurrent reports pay exception 102. The other listed screens, and any
                    // unlisted key, cause no report.
                    @Override
                    public void KeybackCall(String key) {
                        if (key.equals("Login")) {// 登录界面响应返回按钮
                            CYMGLoginHelper
                                    .getInstance()
                                    .loginResult(
                                            CYMGPrompt.CODE_LOGIN_FAILED,
                                            null);
                        } else if (key.equals("gamePay")) {// 充值界面响应返回按钮
                            CYMGPayHelper.getInstance().payException(
                                    102);
                        } else if (key.equals("UserCenter")) {// 在帐户界面响应返回按钮

                        } else if (key.equals("GameGift")) {// 在游戏礼包界面响应返回按钮

                        } else if (key.equals("anzhiBbs")) {// 在论坛界面响应返回按钮

                        } else if (key.equals("Message")) {// 在消息界面响应返回按钮

                        } else if (key.equals("Feedback")) {// 在反馈界面响应返回按钮

                        } else if (key.equals("AnzhiCurrent")) {// 在安智币界面响应返回按钮
                            CYMGPayHelper.getInstance().payException(
                                    102);
                        }
                    }
                });
    }

    /**
     * Launches the package's own launch intent with FLAG_ACTIVITY_CLEAR_TOP from the given
     * context, which brings the launcher activity back to the top.
     */
    private void restartApplication(final Context context) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        // Opens the SDK's user info screen on the entity's context.
        AnzhiUserCenter.getInstance().viewUserInfo(context);
    }

}
