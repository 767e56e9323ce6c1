/*
 * Adapts the Matrix SDK's activity-based flows to the CYMGChannel interface. Login, pay and logout
 * each build an Intent carrying a function_code and a landscape flag, start it through
 * Matrix.invokeActivity, and parse the JSON string given to onFinished. The result is then
 * reported through the CYMGLoginHelper, CYMGPayHelper and CYMGLoginOutHelpr singletons. The
 * landscape flag comes from the value SwitchInfoSPUtil stores, except in init, which reads it from
 * the platform configuration. A failed payment runs logout and then login again. Destroy, customer
 * service and user center report nothing.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginOutHelpr;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;
import com.ixraro.mgp.sdk.mbi.utils.NetWorkUtils;
import com.ixraro.mgp.sdk.mbi.utils.SwitchInfoSPUtil;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;
import com.qihoopay.insdk.activity.ContainerActivity;
import com.qihoopay.insdk.matrix.Matrix;
import com.qihoopay.sdk.protocols.IDispatcherCallback;

import org.json.JSONObject;

public class CYMG360Impl implements CYMGChannel {
    /**
     * Value of the "which" field in the logout result that counts as a completed quit. No other
     * value is reported.
     */
    private final static int QIHOO_QUIT = 2;

    private static final String ERROR_CODE = "error_code";

    private CYLog log = CYLog.getInstance();

    /**
     * The four CODE_ values are compared against "error_code" in the payment result. Any other
     * value falls to the default branch.
     */
    private final static int CODE_CANCEL = -1;

    private final static int CODE_FAILED = 1;

    private final static int CODE_ING = -2;

    private final static int CODE_SUCCESS = 0;

    private static final String ERROR_MSG = "error_msg";

    /**
     * 360支付通知地址
     */
    private String getPayNotifyUrl() {
        // The notify address is chosen fresh on each call from SDKConfig.DEBUG, so switching that
        // flag changes which server is told about payments.
        return SDKConfig.DEBUG ? "http://test.billing.example/service/sdkQihooPaylist"
                : "http://billing.example/service/sdkQihooPaylist";
    }

    /**
     * @param config 参数
     */
    @Override
    public void init(CYMGPlatformConfiguration config) {
        // The configuration's context must be an Activity, or this cast throws. Landscape is
        // passed as true only for SCREEN_ORIENTATION_SENSOR_LANDSCAPE, so other landscape
        // constants count as portrait.
        Activity activity = (Activity) config.getmContext();
        Matrix.init(activity, config.getmScreenOrientation() == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, new IDispatcherCallback() {
            @Override
            public void onFinished(String s) {
                // Success is reported whatever string the SDK passes back, because the argument is
                // never inspected.
                CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
            }
        });
    }

    @Override
    public void doPay(final CYMGChannelEntity entity) {
        final Bundle bundle = entity.getBundle();
        // The same GoodsItem is read again inside getPayIntent. Here it is kept so the callback
        // can hand it to paySuccess.
        final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");
        int landScape = SwitchInfoSPUtil
                .getLandScape(entity.getmContext());
        log.d("360 screen =" + landScape);
        // getPayIntent builds an Intent with no target class. This call adds function_code 2,
        // where login uses 1 and logout uses 9.
        Intent intent = getPayIntent(bundle, landScape == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        intent.putExtra("function_code", 2);
        intent.putExtra("login_bg_transparent", true);

        Matrix.invokeActivity(entity.getmContext(), intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // A result with no error_code key reports nothing at all. A null or malformed
                    // string throws and ends in the outer catch as payException(101).
                    if (jsonObject.has(ERROR_CODE)) {
                        int errorCode = jsonObject.getInt(ERROR_CODE);
                        switch (errorCode) {
                            case CODE_SUCCESS:
                                // The cast is wrapped because the context need not be a
                                // CYMGPaymentActivity. If it isn't, the ClassCastException is
                                // logged and the result is still reported.
                                if (entity.getmContext() != null) {
                                    try {
                                        ((CYMGPaymentActivity) entity.getmContext()).back2PaymentFragment();
                                    } catch (Exception e) {
                                        log.e(e);
                                    }
                                }
                                CYMGPayHelper.getInstance().paySuccess(
                                        bundle.getString("uid"), goodsItem, bundle.getString("order_id"));
                                break;

                            // A failure reports 101, then starts the logout flow and, right after,
                            // the login flow. Both are asynchronous activity launches whose
                            // callbacks report on their own.
                            case CODE_FAILED:
                                if (entity.getmContext() != null) {
                                    try {
                                        ((CYMGPaymentActivity) entity.getmContext()).back2PaymentFragment();
                                    } catch (Exception e) {
                                        log.e(e);
                                    }
                                }
                                CYMGPayHelper.getInstance().payException(101);
                                doLogout(entity);
                                doLogin(entity);
                                break;

                            // Cancel is the only branch that leaves the current screen alone, so
                            // the payment UI stays where it is.
                            case CODE_CANCEL:
                                CYMGPayHelper.getInstance().payException(102);
                                break;
                            // An in-progress result is handled exactly like success, so the caller
                            // gets paySuccess before the order is final.
                            case CODE_ING:
                                if (entity.getmContext() != null) {
                                    try {
                                        ((CYMGPaymentActivity) entity.getmContext()).back2PaymentFragment();
                                    } catch (Exception e) {
                                        log.e(e);
                                    }
                                }
                                CYMGPayHelper.getInstance().paySuccess(
                                        bundle.getString("uid"), goodsItem, bundle.getString("order_id"));
                                break;
                            default:
                                if (entity.getmContext() != null) {
                                    try {
                                        ((CYMGPaymentActivity) entity.getmContext()).back2PaymentFragment();
                                    } catch (Exception e) {
                                        log.e(e);
                                    }
                                }
                                CYMGPayHelper.getInstance().payException(101);
                                break;
                        }
                    }
                } catch (Exception e) {
                    CYMGPayHelper.getInstance().payException(101);
                    log.e(e);
                }
            }
        });

    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {
        // The address, device ID and channel string are captured before the SDK screen opens, so
        // the callback sends the values read at launch time.
        Context mContext = entity.getmContext();
        final String userIp = NetWorkUtils.getLocalIpAddress(mContext);
        final String deviceid = SystemUtils.getDeviceId(mContext);
        final String channelId = mContext.getString(R.string.mgp_channel_360);

        /**
         * 在360后台申请的应用client_id
         */
        String client_id = MetaDataValueUtils.getQihooClientId(mContext);
        /**
         * 应用客户端密钥 client_secret
         */
        String client_sceret = MetaDataValueUtils.getQihooClientSceret(mContext);

        Intent intent = getLoginIntent(entity);
        Matrix.invokeActivity(entity.getmContext(), intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String s) {
                log.d("360 login result = " + s);
                try {
                    // A null result is reported as 301, and JSON without data.code throws, which
                    // is caught and reported as 301 too.
                    if (s != null) {
                        JSONObject resultObject = new JSONObject(s);
                        JSONObject data = resultObject.getJSONObject("data");
                        String code = data.getString("code");

                        // On success the bundle carries the authorization code together with the
                        // client credentials, and the login helper receives it. The flag and
                        // opcode values are fixed.
                        Bundle bundle = new Bundle();
                        bundle.putString("code", code);
                        bundle.putString("userip", userIp);
                        bundle.putString("deviceid", deviceid);
                        bundle.putString("client_id", client_id);
                        bundle.putString("client_secret", client_sceret);
                        bundle.putString("flag",
                                "0");
                        bundle.putString("channel_id", channelId);
                        bundle.putString("opcode", "10001");
                        CYMGLoginHelper.getInstance().loginResult(
                                CYMGPrompt.CODE_LOGIN_SUCCESS, bundle);

                    } else {
                        CYMGLoginHelper.getInstance().loginResult(
                                CYMGPrompt.CODE_LOGIN_FAILED, null);
                    }
                } catch (Exception e) {
                    log.e(e);
                    CYMGLoginHelper.getInstance().loginResult(
                            CYMGPrompt.CODE_LOGIN_FAILED, null);
                }
            }
        });
    }

    /**
     * Builds the login request for ContainerActivity. function_code 1 selects the login screen,
     * and response_type must stay "code" for the callback to find data.code.
     */
    private Intent getLoginIntent(CYMGChannelEntity entity) {
        /**
         * 参数定义Bundle，存放用以下参数为键的参数
         */
        Bundle bundle = new Bundle();
        /**
         * 是否横屏
         */
        bundle.putBoolean("screen_orientation",
                SwitchInfoSPUtil.getLandScape(entity.getmContext()) == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        // 布尔值；true时登陆框背景为透明
        bundle.putBoolean("login_bg_transparent", true);
        // response_type，请保持默认值“code”
        bundle.putString("response_type", "code");
        // 界面：登陆
        bundle.putInt("function_code", 1);

        Intent intent = new Intent(entity.getmContext(), ContainerActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private Intent getPayIntent(Bundle bundle, boolean isLandScape) {
        // 参数定义Bundle，存放用以下参数为键的参数
        Bundle params = new Bundle();
        GoodsItem item = (GoodsItem) bundle.getSerializable("goods_item");
        // Price is in yuan and 360 wants fen, so "6.5" becomes 650, rounded to the nearest fen.
        Double amount = (Double.valueOf(item.getGoods_price())) * 100;
        int amountPrice = (int) Math.round(amount);

        Intent intent = new Intent();
        // "pid" appears only in this log line. Every user-ID field sent to the SDK below comes
        // from "oid".
        log.d("360\u652f\u4ed8uid = " + bundle.getString("pid"));

        // 是否横屏
        params.putBoolean("screen_orientation", isLandScape);

        // access token字段，游戏可以根据该字段获得用户的相关信息
        params.putString("access_token", bundle.getString("token"));

        /**
         * 用户id
         */
        params.putString("qihoo_user_id", bundle.getString("oid"));
        // 必要字段，充值数额，人民币为单位，单位为分
        params.putString("amount", String.valueOf(amountPrice));

        //游戏币/人民币比率
        params.putString("rate", item.getGoods_number());

        // 商品名称，如元宝等
        params.putString("product_name", item.getGoods_name());

        // 当游戏需要使用自己的ID时，可传递产品ID给360
        params.putString("product_id", item.getGoods_id());

        // 务必字段，支付结果通知地址
        params.putString("notify_uri", getPayNotifyUrl());

        // 必要字段，游戏名称。
        params.putString("app_name", bundle.getString("app_name"));

        // 字段app_user_name用于记录用户的信息（如昵称等），360仅展示
        params.putString("app_user_name", bundle.getString("oid"));
        // 游戏用户ID
        params.putString("app_user_id", bundle.getString("oid"));

        // 必要字段:游戏生成的订单号
        params.putString("app_order_id", bundle.getString("order_id"));

        log.d("360 pay order_id = " + bundle.getString("order_id"));

        intent.putExtras(params);
        return intent;
    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {
        Intent intent = getQuitIntent(entity);
        Matrix.invokeActivity(entity.getmContext(), intent, new IDispatcherCallback() {
            @Override
            public void onFinished(String data) {

                // A null or non-JSON result, or one without "which", is logged and nothing is
                // reported, so the logout caller receives no callback.
                log.d("doLogout = " + data);
                try {
                    JSONObject object = new JSONObject(data);
                    int type = object.getInt("which");
                    if (type == QIHOO_QUIT) {
                        CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
                    }
                } catch (Exception e) {
                    log.e(e);
                }
            }
        });
    }

    /**
     * Builds the quit request for ContainerActivity. function_code 9 selects the SDK's quit
     * screen, and the orientation comes from the stored landscape value.
     */
    private Intent getQuitIntent(CYMGChannelEntity entity) {
        Bundle params = new Bundle();
        int landScape = SwitchInfoSPUtil.getLandScape(entity.getmContext());
        params.putBoolean("screen_orientation", landScape == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);

        params.putInt("function_code", 9);

        Intent intent = new Intent(entity.getmContext(), ContainerActivity.class);
        intent.putExtras(params);
        return intent;
    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {

    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {
        // The context is read but not used. The method only logs, so callers get no result back.
        entity.getmContext();
        log.d("360\u6ca1\u6709UserCenter");
    }

}
