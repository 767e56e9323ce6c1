/*
 * Connects the platform calls to the Gfan SDK, using GfanPay for init, payment and teardown and
 * GfanUCenter for login and logout. Login and pay outcomes reach CYMGLoginHelper and CYMGPayHelper
 * from the SDK callbacks. init reports success right after GfanPay.init() returns, while doLogout
 * and doDestroy report nothing.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.SDKConfig;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGLoginHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.mappn.sdk.pay.GfanPay;
import com.mappn.sdk.pay.GfanPayCallback;
import com.mappn.sdk.pay.model.Order;
import com.mappn.sdk.uc.GfanUCCallback;
import com.mappn.sdk.uc.GfanUCenter;
import com.mappn.sdk.uc.User;

/**
 * 机锋渠道
 *
 */
public class CYMGGfanImpl implements CYMGChannel {

    private CYLog log = CYLog.getInstance();
    private static String PAY_NOTIFY_URL = SDKConfig.DEBUG ? "t.vendor.example/service/sdkGfanPaylist" : "billing.vendor.example/service/sdkGfanPaylist";

    @Override
    public void init(CYMGPlatformConfiguration configuration) {
        Context context = configuration.getmContext();
        GfanPay.getInstance(context).init();
        CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        GfanUCenter.login((Activity) context, new GfanUCCallback() {
            @Override
            public void onSuccess(User uCUser, int status) {
                // uCUser 为用户实体类，包含了用户参数信息
                try {
                    Bundle loginBundle = new Bundle();
                    // The uid is converted with String.valueOf before it goes into the bundle;
                    // token and username are passed as returned.
                    loginBundle.putString("uid", String.valueOf(uCUser.getUid()));
                    loginBundle.putString("token", uCUser.getToken());
                    loginBundle.putString("username", uCUser.getUserName());
                    CYMGLoginHelper.getInstance().loginResult(CYMGPrompt.CODE_LOGIN_SUCCESS, loginBundle);
                } catch (Exception e) {
                    log.e(e);
                }
            }

            // Failure goes through exeception(CYMGPrompt.CODE_LOGIN_FAILED), not loginResult.
            @Override
            public void onError(int error) {
                // error 返回值为登录失败的错误代码
                CYMGLoginHelper.getInstance().exeception(CYMGPrompt.CODE_LOGIN_FAILED);
            }
        });
    }


    @Override
    public void doPay(CYMGChannelEntity entity) {

        Bundle bundle = entity.getBundle();
        final GoodsItem goodsItem = (GoodsItem) bundle.getSerializable("goods_item");
        // goods_item and order_id come from the entity bundle; the order id goes into the Gfan
        // Order and is echoed back in paySuccess.
        final String orderID = bundle.getString("order_id");

        // The price is rounded to whole units: "6" and "6.00" both give 6.
        Order order = new Order(goodsItem.getGoods_name(), goodsItem.getGoods_describe(), (int) Math.round(Double.parseDouble(goodsItem.getGoods_price())), orderID);
        // On success the uid comes from the Gfan User passed to the callback, not from the bundle;
        // any error reports pay exception code 101.
        GfanPay.getInstance(entity.getmContext()).pay(order, new GfanPayCallback() {
            @Override
            public void onSuccess(User user, Order paidOrder) {
                // paidOrder为订单实体类，包含了订单参数信息
                CYMGPayHelper.getInstance().paySuccess(String.valueOf(user.getUid()), goodsItem, orderID);
            }

            @Override
            public void onError(User user) {
                CYMGPayHelper.getInstance().payException(101);
            }
        });
    }


    @Override
    public void doLogout(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        // Only forwards to GfanUCenter.logout; this method sends no logout result to a helper.
        GfanUCenter.logout((Activity) context);
    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        Context context = entity.getmContext();
        // Releases GfanPay only; GfanUCenter is not called here.
        GfanPay.getInstance(context).onDestroy();
    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {

    }

}
