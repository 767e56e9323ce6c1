/*
 * Connects the shared channel interface to the Mi game SDK. init reads the Mi app id and key from
 * metadata and calls MiCommplatform.Init; login, payment and logout then go through
 * MiCommplatform.getInstance() and its listeners. Each SDK outcome becomes a call on one of the
 * helper singletons for init, login, pay and logout, and that is the only way results leave this
 * class. Login and pay cast the entity's context to Activity, so they need an Activity context.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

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
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfoOnline;
import com.xiaomi.gamecenter.sdk.entry.MiGameType;

/**
 * Holds no state beyond the logger. Each call reads what it needs from its entity, metadata or
 * resources afresh, so calls share nothing through this object.
 */
public class CYMGMiImpl implements CYMGChannel
{

    /**
     * Compared against the price after doPay truncates it to a whole number. A goods price of
     * "0.9" truncates to 0 and is rejected.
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

        log.d("------MGPMiImpl:init");

        Context context = configuration.getmContext();

        //Application ID
        String app_id = MetaDataValueUtils.getMiAppId(context);

        //Application Key
        String app_key = MetaDataValueUtils.getMiAppKey(context);

        // Both values must be non-empty. If either is empty, Init is never called and only
        // CODE_INIT_FAILED is reported. The id must also parse as a decimal int, or
        // Integer.valueOf throws NumberFormatException before any result is reported.
        if (!TextUtils.isEmpty(app_id) && !TextUtils.isEmpty(app_key))
        {
            int app_id_int = Integer.valueOf(app_id).intValue();

            MiAppInfo appInfo = new MiAppInfo();
            appInfo.setAppId(app_id_int);
            appInfo.setAppKey(app_key);
            appInfo.setAppType(MiGameType.online);
            MiCommplatform.Init(context, appInfo);

            // The return of Init is not inspected, so success is reported as soon as the call
            // returns.
            CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
        }
        else
        {
            CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);

        }
    }

    /**
     * 执行登录操作
     *
     * @param entity
     */
    @Override
    public void doLogin(CYMGChannelEntity entity)
    {
        log.d("------MGPMiImpl:doLogin");

        Context context = entity.getmContext();

        // These values are read before the login UI opens and are captured by the listener below.
        // They reflect the state at call time, not the moment the user finishes logging in.
        String userIp = NetWorkUtils.getLocalIpAddress(context);
        //获取设备id
        String deviceid = SystemUtils.getDeviceId(context);

        //Application ID
        String app_id_mi = MetaDataValueUtils.getMiAppId(context);
        //Application Key
        String app_key_mi = MetaDataValueUtils.getMiAppKey(context);
        //渠道
        String channelId = context.getString(R.string.mgp_channel_mi);

        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        MiCommplatform.getInstance().miLogin((Activity) context, new OnLoginProcessListener()
        {

            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo)
            {
                switch (code)
                {
                    // No result is passed to CYMGLoginHelper for this code, so the caller hears
                    // nothing back.
                    case -18006:
                        break;
                    case 0:// 登录成功
                        log.d("------MGPMiImpl:doLogin-----登录成功，code：" + code);
                        long uid = miAccountInfo.getUid();
                        String sessionId = miAccountInfo.getSessionId();

                        // The success bundle carries the Mi uid as a decimal string, the session
                        // id, the device and network details and the metadata credentials. It also
                        // carries the channel id from resources and a fixed opcode of "10001".
                        Bundle bundle = new Bundle();
                        bundle.putString("uid", String.valueOf(uid));
                        bundle.putString("session", sessionId);
                        bundle.putString("userip", userIp);
                        bundle.putString("deviceid", deviceid);
                        bundle.putString("miappid", app_id_mi);
                        bundle.putString("miappkey", app_key_mi);
                        bundle.putString("channel_id", channelId);
                        bundle.putString("opcode", "10001");

                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);
                        break;
                    // Cancel and failure both report CODE_LOGIN_FAILED with a null bundle, so a
                    // listener on CYMGLoginHelper cannot tell them apart.
                    case -12:// 取消登录
                        log.d("------MGPMiImpl:doLogin-----登录取消，code：" + code);
                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
                        break;
                    // -102 falls through to default, and every code not listed above lands here.
                    case -102:// 登录失败
                    default:// 登录失败
                        log.d("------MGPMiImpl:doLogin-----登录失败，code：" + code);
                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);

                        break;
                }
            }

        });
    }

    /**
     * 支付
     *
     * @param entity
     */
    @Override
    public void doPay(CYMGChannelEntity entity)
    {

        log.d("------MGPMiImpl:doPay");

        Context mContext = entity.getmContext();

        Bundle bundle = entity.getBundle();

        final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");

        // The price string is parsed as a double and truncated toward zero, not rounded. "6.99"
        // becomes 6, and "0.99" becomes 0, which then fails the MIN_PRICE check. A null goodsItem
        // gives 0 here, but the first check below catches it earlier.
        double price_double = goodsItem == null ? 0 : Double.valueOf(goodsItem.getGoods_price());
        int price = (int) price_double;

        final String uid = bundle.getString("uid");
        // 游戏自定义订单号
        final String order_id = bundle.getString("order_id");

        //游戏币个数
        String balance = bundle.getString("balance");
        //VIP等级
        String vip = bundle.getString("vip");
        //游戏角色等级
        String level = bundle.getString("level");
        //工会名称
        String party_name = bundle.getString("party_name");
        //角色名称
        String role_name = bundle.getString("role_name");
        //游戏角色ID
        String role_id = bundle.getString("role_id");
        //所在服务名称
        String server_name = bundle.getString("server_name");


        // The checks run in order, and only the first missing value is logged. When any check
        // fails, the method ends after logging, without calling the SDK or CYMGPayHelper.
        if (goodsItem == null){
            log.e("mGoodsItem is null");
        } else if (price < MIN_PRICE){
            log.e("price < 1");
        } else if (uid == null){
            log.e("uid is null");
        } else if (order_id == null){
            log.e("order_id is null");
        } else if (balance == null){
            log.e("balance is null");
        } else if (vip == null){
            log.e("vip is null");
        } else if (level == null){
            log.e("lv is null");
        } else if (party_name == null){
            log.e("party_name is null");
        } else if (role_name == null){
            log.e("role_name is null");
        } else if (role_id == null){
            log.e("role_id is null");
        } else if (server_name == null){
            log.e("server_name is null");
        } else {

            MiBuyInfoOnline miBuyInfoOnline = new MiBuyInfoOnline();
            miBuyInfoOnline.setCpOrderId(order_id);
            miBuyInfoOnline.setCpUserInfo("ixraro");
            // The truncated whole-number price from above is the amount handed to the SDK.
            miBuyInfoOnline.setMiBi(price);

            // The role details are renamed to the Mi SDK's keys, such as level becoming "lv" and
            // party_name becoming "partyName". They differ from the incoming bundle's keys.
            Bundle roleInfo = new Bundle();
            roleInfo.putString("balance", balance);
            roleInfo.putString("vip", vip);
            roleInfo.putString("lv", level);
            roleInfo.putString("partyName", party_name);
            roleInfo.putString("roleName", role_name);
            roleInfo.putString("roleId", role_id);
            roleInfo.putString("serverName", server_name);

            MiCommplatform.getInstance().miUniPayOnline((Activity) mContext, miBuyInfoOnline, roleInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int code) {
                    switch (code) {
                        // This code is only logged, and no pay result is reported for it.
                        case -18006:
                            log.d("------MGPMiImpl:doPay-----支付进行中,code:" + code);
                            break;
                        case 0:
                            log.d("------MGPMiImpl:doPay-----支付成功,code:" + code);
                            // Each reported outcome is posted to the main looper, so CYMGPayHelper
                            // runs on the main thread whichever thread calls the listener.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CYMGPayHelper.getInstance().paySuccess(uid, goodsItem, order_id);
                                }
                            });
                            break;
                        case -18003:
                            log.d("------MGPMiImpl:doPay-----支付失败,code:" + code);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CYMGPayHelper.getInstance().payException(101);
                                }
                            });
                            break;
                        // Only -18004, logged as cancelled, reports 102. Every other non-zero code
                        // except -18006 reports 101.
                        case -18004:
                            log.d("------MGPMiImpl:doPay-----支付取消,code:" + code);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CYMGPayHelper.getInstance().payException(102);
                                }
                            });
                            break;
                        default:
                            log.d("------MGPMiImpl:doPay-----支付失败,code:" + code);
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    CYMGPayHelper.getInstance().payException(101);
                                }
                            });
                            break;
                    }
                }
            });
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

        log.d("------MGPMiImpl:doLogout");

        Context context = entity.getmContext();

        // Only -104 leads to a logout result. Any other code leaves the caller without one.
        MiCommplatform.getInstance().miLogout(new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo miAccountInfo) {
                if (-104 == code) {
                    //注销成功
                    CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);

                }
            }
        });

    }

    /**
     * 销毁（退出）
     *
     * @param entity
     */
    @Override
    public void doDestroy(CYMGChannelEntity entity)
    {
        // Only logs; the Mi SDK is not called and nothing is released.
        log.d("------MGPMiImpl:doDestroy");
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

    }
}
