/*
 * Adapts the Downjoy SDK to the CYMGChannel interface, turning each platform call into a Downjoy
 * dialog or request and reporting outcomes through the init, login, pay and logout helper
 * singletons. init reads four channel parameters from meta-data and creates the Downjoy instance.
 * The other methods reach that instance through the no-argument Downjoy.getInstance(), and only
 * doDestroy checks it for null, so they rely on init having succeeded first. Results arrive later
 * in anonymous CallbackListener subclasses, each mapping success or an error to one helper call.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.content.Context;
import android.os.Bundle;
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
import com.downjoy.CallbackListener;
import com.downjoy.Downjoy;
import com.downjoy.DownjoyError;

/**
 * 当乐渠道
 *
 */
public class CYMGDangLeImpl implements CYMGChannel {

    /**
     * Lower bound used in doPay; only a negative price is rejected, so a price of 0 still opens
     * the payment dialog.
     */
    private static final float MIN_PRICE = 0.00f;
    private CYLog log = CYLog.getInstance();

    @Override
    public void init(CYMGPlatformConfiguration configuration) {
        log.d("CYMGDangLeImpl:init");
        Context context = configuration.getmContext();
        // 当乐渠道参数
        String merchantId = MetaDataValueUtils.getDangLeMerchantId(context);
        String appId = MetaDataValueUtils.getDangLeAppId(context);
        String serverSeqNum = MetaDataValueUtils.getDangLeServerSeqNum(context);
        String appkey = MetaDataValueUtils.getDangLeAppKey(context);

        // If any of the four values is null or empty, init failure is reported and no Downjoy
        // instance is created here.
        if (TextUtils.isEmpty(merchantId) || TextUtils.isEmpty(appId) || TextUtils.isEmpty(serverSeqNum) || TextUtils.isEmpty(appkey)) {
            CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);
            return;
        }

        Downjoy dj = Downjoy.getInstance(context, merchantId, appId, serverSeqNum,
                appkey);
        // Success is reported before the icon and its start position are configured on the
        // instance just created.
        CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
        dj.showDownjoyIconAfterLogined(true);
        dj.setInitLocation(7);
    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {
        log.d("CYMGDangLeImpl:doLogin");
        final Context context = entity.getmContext();
        // Each overridden callback sends one login result: success carries a bundle, while both
        // error paths send CODE_LOGIN_FAILED with a null bundle.
        Downjoy.getInstance().openLoginDialog(context, new CallbackListener() {

            @Override
            public void onLoginSuccess(Bundle bundle) {
                // Downjoy's dj_mid and dj_token are renamed to the uid and token keys the login
                // helper reads, so dj_mid "123" becomes uid "123"; channel_id comes from the
                // mgp_channel_dangle string resource.
                String uid = bundle.getString("dj_mid");
                String token = bundle.getString("dj_token");

                Bundle djBundle = new Bundle();
                djBundle.putString("uid", uid);
                djBundle.putString("token", token);
                djBundle.putString("channel_id", context.getString(R.string.mgp_channel_dangle));

                CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, djBundle);
            }

            @Override
            public void onLoginError(DownjoyError downjoyError) {
                int errorCode = downjoyError.getMErrorCode();
                String errorMsg = downjoyError.getMErrorMessage();
                log.e("onLoginError:errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
            }

            @Override
            public void onError(Error error) {
                String errorMessage = error.getMessage();
                log.e("onError:errorMessage:" + errorMessage);
                CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_FAILED, null);
            }

        });


    }

    /**
     * Requires goods_item, uid and order_id in the entity bundle. If one is missing, it is logged
     * and the call returns with pay result 101.
     */
    @Override
    public void doPay(CYMGChannelEntity entity) {
        log.d("CYMGDangLeImpl:doPay");
        final Context context = entity.getmContext();
        Bundle bundle = entity.getBundle();
        final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");
        final String uid = bundle.getString("uid");
        final String currentOrderID = bundle.getString("order_id");

        if (goodsItem == null) {
            log.e("mGoodsItem is null");
            CYMGPayHelper.getInstance().payException(101);
            return;
        }

        if (uid == null) {
            log.e("uid is null");
            CYMGPayHelper.getInstance().payException(101);
            return;
        }

        if (currentOrderID == null) {
            log.e("order_id is null");
            CYMGPayHelper.getInstance().payException(101);
            return;
        }

        // Float.valueOf reads the price string as yuan, e.g. "6.5" gives 6.5f and "0" passes the
        // check below; a non-numeric string throws NumberFormatException here instead of reporting
        // 101.
        float price = Float.valueOf(goodsItem.getGoods_price());
        if (price < MIN_PRICE) {
            log.e("price < 0.0");
            CYMGPayHelper.getInstance().payException(101);
            return;
        }
        String productName = goodsItem.getGoods_name();


        // The dialog gets the order ID from the bundle, and onPaymentSuccess reports that same ID
        // with the uid and goods item, ignoring the result string.
        Downjoy.getInstance().openPaymentDialog(context,
                price,//元的金额，精确到分
                productName,//计费点名称
                currentOrderID,//订单号
                new CallbackListener() {

                    @Override
                    public void onPaymentSuccess(String result) {
                        CYMGPayHelper.getInstance().paySuccess(uid, goodsItem, currentOrderID);
                    }

                    @Override
                    public void onPaymentError(DownjoyError downjoyError, String result) {
                        int errorCode = downjoyError.getMErrorCode();
                        String errorMsg = downjoyError.getMErrorMessage();
                        log.e("onLoginError:errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                        CYMGPayHelper.getInstance().payException(101);
                    }

                    @Override
                    public void onError(Error error) {
                        String errorMessage = error.getMessage();
                        log.e("onError:errorMessage:" + errorMessage);
                        CYMGPayHelper.getInstance().payException(101);
                    }

                }
        );

    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {
        log.d("CYMGDangLeImpl:doLogout");
        Context context = entity.getmContext();
        // Logout is asynchronous; its outcome reaches CYMGLoginOutHelpr from the listener in
        // DangLeLogout, not from this method.
        DangLeLogout(context);

    }

    /**
     * Only when a Downjoy instance exists: logs out first, then releases it.
     */
    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        log.d("CYMGDangLeImpl:doDestroy");
        Context context = entity.getmContext();
        if (Downjoy.getInstance() != null) {
            DangLeLogout(context);
            // destroy runs right after logout is requested, without waiting for the logout
            // callback.
            Downjoy.getInstance().destroy();
        }
    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    /**
     * Shared by doLogout and doDestroy: only onLogoutSuccess reports CODE_LOGOUT_SUCCESS, while a
     * DownjoyError or a general Error is logged and reported as CODE_LOGOUT_FAILED.
     */
    private void DangLeLogout(Context context) {
        Downjoy.getInstance().logout(context, new CallbackListener() {

            @Override
            public void onLogoutSuccess() {
                CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_SUCCESS);
            }

            @Override
            public void onLogoutError(DownjoyError downjoyError) {
                int errorCode = downjoyError.getMErrorCode();
                String errorMsg = downjoyError.getMErrorMessage();
                log.e("onLoginError:errorCode:" + errorCode + ",errorMsg:" + errorMsg);
                CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
            }

            @Override
            public void onError(Error error) {
                String errorMessage = error.getMessage();
                log.e("onError:errorMessage:" + errorMessage);
                CYMGLoginOutHelpr.getInstance().logoutResult(CYMGPrompt.CODE_LOGOUT_FAILED);
            }

        });
    }


    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {
        final Context context = entity.getmContext();
        // The listener overrides no callbacks, so nothing from the member-center dialog reaches
        // any helper.
        Downjoy.getInstance().openMemberCenterDialog(context,
                new CallbackListener() {
                });

    }

}
