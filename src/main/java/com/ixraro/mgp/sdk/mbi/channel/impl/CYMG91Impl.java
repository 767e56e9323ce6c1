/*
 * Connects the channel interface to the NdCommplatform SDK, with every outcome reported through
 * the CYMGInitHelper, CYMGLoginHelper, CYMGLoginOutHelpr and CYMGPayHelper singletons rather than
 * returned. init reads the app id and key from metadata, applies debug mode and screen
 * orientation, and starts the platform, which creates and shows the toolbar on success. doLogin
 * reuses an existing account session or runs the platform login, and in both cases sends the same
 * Bundle of uin, session, network, device and app fields. doPay checks the goods item and price
 * from the entity's Bundle, then starts an asynchronous payment whose result codes map to
 * paySuccess or payException. The toolbar created in init is torn down in doDestroy.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MGP91ToolBar;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.MyToast;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SwitchInfoSPUtil;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.nd.commplatform.NdCommplatform;
import com.nd.commplatform.NdMiscCallbackListener;
import com.nd.commplatform.OnInitCompleteListener;
import com.nd.commplatform.entry.NdAppInfo;
import com.nd.commplatform.entry.NdBuyInfo;
import com.nd.commplatform.entry.NdLoginStatus;

import java.math.BigDecimal;

public class CYMG91Impl implements CYMGChannel {
    private final CYLog log = CYLog.getInstance();

    /**
     * 计费点最小价格
     */
    private static final float MIN_PRICE = 0.01f;
    /**
     * Upper bound for one payment, compared with the price after it is rounded to two places. So
     * 1000000.5 is rejected, while 999999.996 rounds to 1000000.00 and passes.
     */
    private static final int MAX_PRICE = 1000000;

    @Override
    public void init(CYMGPlatformConfiguration configuration) {
        log.d("MGP91Impl:init");
        // The same context is cast to Activity for ndInit below, so a context that is not an
        // Activity throws ClassCastException there, after debug mode and orientation are already
        // set.
        final Context context = configuration.getmContext();

        // The metadata value must be a decimal integer string. Otherwise Integer.valueOf throws
        // NumberFormatException out of init before any platform call, and no init result is
        // reported.
        final int appId =
                Integer.valueOf(MetaDataValueUtils.get91AppId(context));
        final String appKey = MetaDataValueUtils.get91AppKey(context);

        // 如果是测试环境
        if (SDKConfig.DEBUG) {
            log.d("MGP91Impl:DebugMode");
            NdCommplatform.getInstance().ndSetDebugMode(0);
        }

        // 设置横竖屏
        if (SwitchInfoSPUtil.getLandScape(context) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            // The sensor-portrait setting maps to 1, and every other stored orientation value maps
            // to 0.
            NdCommplatform.getInstance().ndSetScreenOrientation(1);
        } else {
            NdCommplatform.getInstance().ndSetScreenOrientation(0);
        }

        // 初始化应用信息
        NdAppInfo appInfo = new NdAppInfo();
        appInfo.setCtx(context);
        appInfo.setAppId(appId);
        appInfo.setAppKey(appKey);

        // 设置版本检测
        appInfo.setNdVersionCheckStatus(1);

        // 初始化SDK
        NdCommplatform.getInstance().ndInit(((Activity) context), appInfo,
                new OnInitCompleteListener() {

                    // Result 0 is the only success path. The toolbar is created and shown before
                    // CYMGInitHelper is told of success, while 1 and every other value report
                    // CODE_INIT_FAILED the same way.
                    protected void onComplete(int result) {
                        switch (result) {
                        case 0:
                            MGP91ToolBar.getInstance().CreatTtoolBar(context);
                            MGP91ToolBar.getInstance().showTtoolBar();
                            CYMGInitHelper.getInstance().onInitResult(
                                    CYMGPrompt.CODE_INIT_SUCCESS, null);
                            break;
                        case 1: // 初始化失败
                            CYMGInitHelper.getInstance().onInitResult(
                                    CYMGPrompt.CODE_INIT_FAILED, null);
                            break;
                        default:
                            CYMGInitHelper.getInstance().onInitResult(
                                    CYMGPrompt.CODE_INIT_FAILED, null);
                            break;
                        }
                    }
                });

    }

    /**
     * Both branches build a Bundle with identical keys and opcode 10001, so the login helper gets
     * one shape whether the session was reused or freshly obtained.
     */
    @Override
    public void doLogin(CYMGChannelEntity entity) {
        log.d("MGP91Impl:doLogin");
        final Context context = entity.getmContext();
        // These values are computed before branching and kept final so the anonymous listener can
        // still use them when ndLogin calls back later.
        final String userip = NetWorkUtils.getLocalIpAddress(context);
        final String deviceid = SystemUtils.getDeviceId(context);
        final String channel_id =
                context.getString(R.string.mgp_channel_91);
        final int app_id_91 =
                Integer.valueOf(MetaDataValueUtils.get91AppId(context));
        final String app_key_91 = MetaDataValueUtils.get91AppKey(context);

        // 如果已经登陆过，不再进入login界面
        if (NdCommplatform.getInstance().ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
            // Reused session: loginResult is called synchronously inside doLogin and no login
            // screen is shown.
            String uin = NdCommplatform.getInstance().getLoginUin(); // 获取用户Uin
            String sessionId = NdCommplatform.getInstance().getSessionId(); // 获取用户session
            Bundle bundle = new Bundle();
            bundle.putString("uin", uin);
            bundle.putString("sessionId", sessionId);
            bundle.putString("userip", userip);
            bundle.putString("deviceid", deviceid);
            bundle.putString("appId", String.valueOf(app_id_91));
            bundle.putString("appkey_91", app_key_91);
            bundle.putString("channel_id", channel_id);
            bundle.putString("opcode", "10001");
            CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);

        } else {
            NdCommplatform.getInstance().ndLogin(context,
                    new NdMiscCallbackListener.OnLoginProcessListener() {

                        @Override
                        public void finishLoginProcess(int code) {
                            // These start empty, so a guest login, or any other status with code
                            // 0, sends empty strings for uin and sessionId while still reporting
                            // success.
                            String uin = "", sessionId = "";
                            if (code == 0) {
                                if (NdCommplatform.getInstance()
                                        .ndGetLoginStatus() == NdLoginStatus.AccountLogin) {
                                    log.d("MGP91Impl:doLogin账号登录成功，code："
                                            + code);
                                    uin = NdCommplatform.getInstance()
                                            .getLoginUin(); // 获取用户Uin
                                    sessionId = NdCommplatform.getInstance()
                                            .getSessionId();// 获取用户session
                                } else if (NdCommplatform.getInstance()
                                        .ndGetLoginStatus() == NdLoginStatus.GuestLogin) {
                                    log.d("MGP91Impl:doLogin游客登录成功，code："
                                            + code);
                                }
                                Bundle bundle = new Bundle();
                                bundle.putString("uin", uin);
                                bundle.putString("sessionId", sessionId);
                                bundle.putString("userip", userip);
                                bundle.putString("deviceid", deviceid);
                                bundle.putString("appId",
                                        String.valueOf(app_id_91));
                                bundle.putString("appkey_91", app_key_91);
                                bundle.putString("channel_id", channel_id);
                                bundle.putString("opcode", "10001");
                                CYMGLoginHelper.getInstance().loginResult(
                                        CYMGPrompt.CODE_LOGIN_SUCCESS,
                                        bundle);
                            } else if (code == -12) {
                                log.d("MGP91Impl:doLogin取消账号登录，code："
                                        + code);
                                CYMGLoginHelper.getInstance().loginResult(
                                        CYMGPrompt.CODE_LOGIN_FAILED,
                                        null);
                            } else if (code == -31) {
                                // This branch only logs, so for -31 no loginResult call is made at
                                // all.
                                log.d("MGP91Impl:doLogin游客转正成功，code："
                                        + code);
                            } else {
                                log.d("MGP91Impl:doLogin登录失败，code："
                                        + code);
                                // Every code not handled above, like -12, reports
                                // CODE_LOGIN_FAILED with a null Bundle.
                                CYMGLoginHelper.getInstance().loginResult(
                                        CYMGPrompt.CODE_LOGIN_FAILED,
                                        null);
                            }
                        }
                    });
        }

    }

    /**
     * The payment outcome comes later through CYMGPayHelper, either from AsynPay's early checks or
     * from the platform's pay listener.
     */
    @Override
    public void doPay(CYMGChannelEntity entity) {
        log.d("MGP91Impl:doPay");
        AsynPay(entity);
    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {
        log.d("MGP91Impl:doLogout");
        // Logout success is reported as soon as ndLogout returns, without waiting for any platform
        // callback.
        NdCommplatform.getInstance().ndLogout(1, entity.getmContext());
        CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        log.d("MGP91Impl:doDestroy");
        // Only the toolbar created in init is destroyed; no platform shutdown call is made here.
        MGP91ToolBar.getInstance().destroyTtoolBar();
    }

    /**
     * 异步支付
     */
    private void AsynPay(CYMGChannelEntity entity) {
        final Context context = entity.getmContext();
        Bundle bundle = entity.getBundle();
        final GoodsItem mGoodsItem =
                (GoodsItem) bundle
                        .getSerializable("goods_item");
        final String uid = bundle.getString("uid");
        final String currentOrderID =
                bundle.getString("order_id");
        // The Bundle must hold goods_item, uid and order_id. Each missing value, and an empty
        // price below, reports 103 and returns before any platform call.
        if (mGoodsItem == null) {
            log.e("mGoodsItem is null");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }
        if (uid == null) {
            log.e("uid is null");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }
        if (currentOrderID == null) {
            log.e("order_id is null");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }
        String goods_price = mGoodsItem.getGoods_price();
        if (goods_price == null || goods_price.trim().equals("".trim())) {
            log.e("MGP91Impl:doPay商品单价不能为空");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }
        // A price string that is not numeric throws NumberFormatException here, which this method
        // does not catch. The minimum is checked on the unrounded value, so 0.005 is rejected even
        // though it would round to 0.01.
        double dprice = Double.parseDouble(mGoodsItem.getGoods_price());
        if (dprice < MIN_PRICE) {
            log.e("MGP91Impl:doPay商品单价不能小于0.01个91豆");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }

        // 支付价格保留两位小数
        BigDecimal bigDecimal = new BigDecimal(dprice);
        // Rounds half-up to two places. For example, 3.14159 becomes 3.14 and 12.999 becomes
        // 13.00. The rounded value is what is checked against MAX_PRICE and sent as the product
        // price.
        BigDecimal newdprice =
                bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP);
        double ndprice = newdprice.doubleValue();

        if (ndprice > MAX_PRICE) {
            log.e("MGP91Impl:doPay单笔交易额不能大于1000000个91豆");
            CYMGPayHelper.getInstance().payException(103);
            return;
        }

        // The order id becomes the serial, the price is the rounded ndprice, and the count is
        // always 1.
        NdBuyInfo buyInfo = new NdBuyInfo();

        // 商户的自定义订单序列号
        buyInfo.setSerial(currentOrderID);
        // 商品Id
        buyInfo.setProductId(mGoodsItem.getGoods_register_id());
        // 商品名称
        buyInfo.setProductName(mGoodsItem.getGoods_name());
        // 商品价格
        buyInfo.setProductPrice(ndprice);
        // 商品购买数量
        buyInfo.setCount(1);
        // 计费点描述
        buyInfo.setPayDescription(mGoodsItem.getGoods_describe());
        // ndUniPayAsyn returns a status right away, and the listener reports the final outcome
        // later. Codes 0, -6004 and -4004 all call paySuccess with the captured uid, item and
        // order id. -18004 reports 102, and -18003 and any other code report 101.
        int result =
                NdCommplatform.getInstance().ndUniPayAsyn(buyInfo, context,
                        new NdMiscCallbackListener.OnPayProcessListener() {

                            @Override
                            public void finishPayProcess(int code) {
                                if (code == 0) {
                                    log.d("MGP91Impl:doPay支付成功,code:"
                                            + code);
                                    CYMGPayHelper.getInstance().paySuccess(uid,
                                            mGoodsItem, currentOrderID);
                                } else if (code == -18003) {
                                    log.d("MGP91Impl:doPay支付失败,code:"
                                            + code);
                                    CYMGPayHelper.getInstance().payException(
                                            101);
                                } else if (code == -18004) {
                                    log.d("MGP91Impl:doPay支付取消,code:"
                                            + code);
                                    CYMGPayHelper
                                            .getInstance()
                                            .payException(
                                                    102);
                                } else if (code == -6004) {
                                    log.d("MGP91Impl:doPay订单已提交，充值短信已发送,code:"
                                            + code);
                                    CYMGPayHelper.getInstance().paySuccess(uid,
                                            mGoodsItem, currentOrderID);
                                } else if (code == -4004) {
                                    log.d("MGP91Impl:doPay订单已提交,code:"
                                            + code);
                                    CYMGPayHelper.getInstance().paySuccess(uid,
                                            mGoodsItem, currentOrderID);
                                } else {
                                    log.d("MGP91Impl:doPay支付失败,code:"
                                            + code);
                                    CYMGPayHelper.getInstance().payException(
                                            101);
                                }
                            }

                        });
        // A nonzero immediate return is reported as 103, along with a debug toast asking the user
        // to log in again.
        if (result != 0) {
            log.e("MGP91Impl:doPay输入的商品信息格式不正确");
            MyToast.showDebugToast(context, "账号信息不完整，请从新登录");
            CYMGPayHelper.getInstance().payException(
                    103);
        }
    }

    /**
     * No customer service action exists for this channel.
     */
    @Override
    public void doCustomerService(CYMGChannelEntity entity) {
    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        // Opens the platform's own UI with mode 0 on the entity's context.
        NdCommplatform.getInstance().ndEnterPlatform(0, context);
    }

}
