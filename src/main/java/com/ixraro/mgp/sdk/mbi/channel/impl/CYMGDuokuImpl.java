/*
 * Adapts the Duoku SDK (DkPlatform) to the CYMGChannel interface. init fills DkPlatformSettings
 * from meta-data and the configured orientation, then reports success. doLogin and doPay first
 * register a logout listener that relaunches the app, then hand control to Duoku screens whose
 * callbacks send results to CYMGLoginHelper or CYMGPayHelper. doPay sends an integer amount and a
 * JSON string holding the uid, the goods register id and the app key. doLogout, doDestroy and
 * doShowUserCenter call the SDK directly, and the entity context is cast to Activity wherever the
 * SDK needs one.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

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
import com.ixraro.mgp.sdk.mbi.utils.StringUtils;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.duoku.platform.DkPlatform;
import com.duoku.platform.DkPlatformSettings;
import com.duoku.platform.DkProCallbackListener;
import com.duoku.platform.entry.DkBaseUserInfo;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 多酷渠道
 *
 */
public class CYMGDuokuImpl implements CYMGChannel {

    private CYLog mLog = CYLog.getInstance();

    @Override
    public void init(CYMGPlatformConfiguration configuration) {

        Context context = configuration.getmContext();
        DkPlatformSettings settings = new DkPlatformSettings();
        settings.setGameCategory(DkPlatformSettings.GameCategory.ONLINE_Game);
        settings.setmAppid(MetaDataValueUtils.getDuokuAppId(context));
        settings.setmAppkey(MetaDataValueUtils.getDuokuAppKey(context));

        DkPlatform.getInstance().init(context, settings);

        // Only SCREEN_ORIENTATION_SENSOR_PORTRAIT selects portrait; every other value, including
        // plain SCREEN_ORIENTATION_PORTRAIT, selects landscape.
        if (configuration.getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            DkPlatform.getInstance().dkSetScreenOrientation(DkPlatformSettings.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Success is reported without checking whether the app id and key were found in meta-data.
        CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);


    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {

        // A null entity or context is only logged; no login result is sent to CYMGLoginHelper, so
        // the caller gets no callback.
        if (entity == null) {
            mLog.e("MGPDuokuImpl#doPay#doLogin---->>entity is null");
            return;
        }
        final Context context = entity.getmContext();
        if (context == null) {
            mLog.e("MGPDuokuImpl#doPay#doLogin---->>context is null");
            return;
        }

        // Read before the dialog opens and kept in final locals so the login callback can add them
        // to the result bundle beside the Duoku uid and session id.
        final String userIp = NetWorkUtils.getLocalIpAddress(context);
        final String deviceid = SystemUtils.getDeviceId(context);
        final String appid = MetaDataValueUtils.getDuokuAppId(context);
        final String appkey = MetaDataValueUtils.getDuokuAppKey(context);
        final String appSceret = MetaDataValueUtils.getDuokuAppSceret(context);
        final String channelId = context.getString(R.string.mgp_channel_duoku);

        // Registered again on every login and every pay, so relaunch-on-logout is in place
        // whichever of the two runs first.
        setLoginoutCallback(context);

        DkPlatform.getInstance().dkLogin((Activity) context, new DkProCallbackListener.OnLoginProcessListener() {

            @Override
            public void onLoginProcess(int errorCode) {
                // Code 1021 reads the current user from the SDK and sends a success bundle; 1106
                // sends CODE_LOGIN_FAILED and then falls through to the default break; any other
                // code sends no result at all.
                switch (errorCode) {
                    case 1021:

                        DkBaseUserInfo myinfo = DkPlatform.getInstance().dkGetMyBaseInfo(context);
                        String uid = myinfo.getUid();
                        String sessionId = myinfo.getSessionId();

                        Bundle loginBundle = new Bundle();
                        loginBundle.putString("uid", uid);
                        loginBundle.putString("sessionId", sessionId);
                        loginBundle.putString("userip", userIp);
                        loginBundle.putString("deviceid", deviceid);
                        loginBundle.putString("appid", appid);
                        loginBundle.putString("appkey_duoku", appkey);
                        loginBundle.putString("appsecret_duoku", appSceret);
                        loginBundle.putString("channel_id", channelId);
                        // Every success bundle carries the fixed opcode string "10001" together
                        // with the Duoku app id, key and secret.
                        loginBundle.putString("opcode", "10001");

                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, loginBundle);

                        break;
                    case 1106:
                        CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
                    default:
                        break;
                }
            }
        });

    }

    /**
     * When the user logs out inside the Duoku UI, the app's launch activity is started again with
     * FLAG_ACTIVITY_CLEAR_TOP; no result goes to CYMGLoginOutHelpr on this path.
     */
    private void setLoginoutCallback(final Context context) {
        DkPlatform.getInstance().dkSetOnUserLogoutListener(new DkProCallbackListener.OnUserLogoutLister() {
            @Override
            public void onUserLogout() {
                PackageManager pm = context.getPackageManager();
                Intent restartIntent = pm.getLaunchIntentForPackage(context.getPackageName());
                restartIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(restartIntent);
            }

        });

    }

    @Override
    public void doPay(CYMGChannelEntity entity) {

        final Context context = entity.getmContext();
        if (context == null) {
            mLog.e("MGPDuokuImpl#doPay---->>context is null");
            return;
        }
        setLoginoutCallback(context);
        Bundle bundle = entity.getBundle();
        final String uid = bundle.getString("uid");
        final String orderid = bundle.getString("order_id");
        final GoodsItem item = (GoodsItem) bundle.getSerializable("goods_item");

        // The cast to int truncates toward zero, so "6.99" is charged as 6 and "0.5" as 0; a
        // non-numeric price throws NumberFormatException from parseDouble.
        double price = Double.parseDouble(item.getGoods_price());
        int money = (int) price;

        Map<String, Object> ext = new HashMap<String, Object>();
        ext.put("uid", uid);
        ext.put("goodsRegisterId", item.getGoods_register_id());
        // 直接塞CP的Appkey
        ext.put("appid", MetaDataValueUtils.getDuokuAppKey(context));

        // Each map entry is copied into a JSON object whose string form becomes the extension
        // argument; if put throws JSONException, the trace is printed and the entries already
        // copied are kept.
        JSONObject entends = new JSONObject();
        if (!StringUtils.isEmpty(ext.toString())) {
            try {
                for (Map.Entry<String, Object> entry : ext.entrySet()) {
                    entends.put(entry.getKey().toString(), entry.getValue());


                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Runs when the user leaves the charge center; the success flag alone decides between
        // paySuccess and exception code 101.
        DkProCallbackListener.OnExitChargeCenterListener exitListener = new DkProCallbackListener.OnExitChargeCenterListener() {
            @Override
            public void doOrderCheck(boolean success, String payOrderId) {
                //退出支付页面的回调函数     参数1：是否支付成功  参数2：支付的流水号
                mLog.d("MGPDuokuImpl#doPay#doOrderCheck-----" + ">>SUCCESS,orderid == " + payOrderId);
                CYMGPayHelper payHelper = CYMGPayHelper.getInstance();
                // The pay helper receives this call's context, cast to Activity, before either
                // outcome is reported.
                payHelper.setContext((Activity) context);

                if (success) {
                    mLog.d("MGPDuokuImpl#doPay#doOrderCheck---->>orderid:" + payOrderId);
                    // The order id reported here is Duoku's payOrderId from the callback, not the
                    // order_id read from the bundle.
                    payHelper.paySuccess(uid, item, payOrderId);
                } else {
                    mLog.e("MGPDuokuImpl#doPay#doOrderCheck-----" + ">>FAILED!!");
                    //退出充值页面
                    payHelper.payException(101);
                }
            }
        };

        // Passes the goods name, the bundle's order_id, the truncated integer amount and the JSON
        // extension string, with exitListener receiving the outcome.
        DkPlatform.getInstance().dkUniPayForCoin((Activity) context,
                1,
                item.getGoods_name(),
                orderid,
                money,
                entends.toString(),
                exitListener);
    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {
        // 退出时清除存储的用户信息
        DkPlatform.getInstance().dkWipeUserLoginInfo();
        // Stored login info is wiped and success is reported at once, with no SDK callback to wait
        // for.
        CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        if (context == null) {
            mLog.e("MGPDuokuImpl#doDestroy---->>context is null");
            return;
        }
        // A null context is logged and skipped above; otherwise the SDK releases its resources
        // against this Activity.
        DkPlatform.getInstance().dkReleaseResource((Activity) context);
    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        // Opens Duoku's account manager; no result from it is reported to any helper.
        DkPlatform.getInstance().dkAccountManager((Activity) context);

    }

}
