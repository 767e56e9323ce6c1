/*
 * Completes a payment by checking the order with the server and reporting the outcome to the
 * callback registered under id 3. setContext must come first, because it stores the payment
 * activity and builds the wait dialog. paySuccess logs the recharge, shows the dialog and starts a
 * timer that calls validateOrder every 5000 ms. validateOrder posts a Base64 receipt and then
 * either marks the order verified or counts a failure. Both outcomes reach mHandler, which shows a
 * toast, delivers the JSON result, dismisses the dialog and finishes the activity. The timer
 * thread, the HTTP callbacks and the handler all share mValidated, mValidating and mRetryCount.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.mbi.util.JsonUtils;
import com.ixraro.mgp.sdk.mbi.pay.ui.CYMGPaymentActivity;
import com.ixraro.mgp.sdk.mbi.ui.widget.WaitingDialog;
import com.ixraro.mgp.sdk.mbi.utils.Base64;
import com.ixraro.mgp.sdk.mbi.utils.MetaDataValueUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * 支付帮助类
 */
public class CYMGPayHelper {

    private static CYMGPayHelper mInstance;

    private Activity mActivity;
    /**
     * Counts verification attempts that finished without success. paySuccess resets it, and the
     * timer gives up once it reaches RETRY.
     */
    private int mRetryCount;
    /**
     * True while a verification request is in flight, so timer ticks during that time send
     * nothing.
     */
    private boolean mValidating;
    /**
     * Set once the server confirms the order; any later timer tick then returns at once.
     */
    private boolean mValidated;
    private Timer mTimer;

    private CYLog log = CYLog.getInstance();
    private static final int RETRY_INTERVAL = 5000;
    private static final int TIME_OUT = 10000;
    /**
     * Used both as the limit on failed verification attempts and as the HTTP client's retry
     * setting, together with TIME_OUT.
     */
    private static final int RETRY = 2;

    private static final int VALIDATE_SUCCESS = 1;
    private static final int VALIDATE_FAILED = 2;
    private WaitingDialog mWaitingDialog;

    /**
     * Handler() binds to the looper of the thread that first calls getInstance, so results sent
     * from the timer thread are handled on that thread. The dialog and the toasts need it to be
     * the UI thread.
     */
    private Handler mHandler = new Handler() {

        public void handleMessage(Message msg) {

            switch (msg.what) {
                case VALIDATE_SUCCESS:
                    Toast.makeText(mActivity, R.string.mgp_validate_order_success, Toast.LENGTH_SHORT).show();
                    break;

                case VALIDATE_FAILED:
                    Toast.makeText(mActivity, R.string.mgp_validate_order_failed, Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }

            // msg.obj is the JSONObject built by the sender, and its string form is what the
            // caller receives.
            getCallBack().onFinished(msg.obj.toString());
            mWaitingDialog.dismiss();
            // goback casts mActivity to CYMGPaymentActivity, so setContext must be given one.
            // Finishing here ends the payment flow whether verification passed or not.
            goback();
        }
    };

    public static class PARAM {
        public static final String GOODS_REGIST_ID = "goodsRegistID";
        public static final String PRICE = "price";
        public static final String ORDER_ID = "orderID";
        public static final String UID = "uid";
    }

    private CYMGPayHelper() {
        mTimer = new Timer();
    }

    public static CYMGPayHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CYMGPayHelper();
        }
        return mInstance;
    }

    public void setContext(Activity activity) {
        this.mActivity = activity;
        // Each call builds a new dialog bound to this activity, replacing the one from any earlier
        // payment.
        mWaitingDialog = new WaitingDialog(mActivity);
        mWaitingDialog.setMessage(mActivity.getString(R.string.mgp_dealing_with_order));
        mWaitingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consuming every key, including back, keeps the dialog on screen until
                // verification ends.
                return true;
            }
        });
    }

    /**
     * 支付成功
     */
    public void paySuccess(final String uid, final GoodsItem item, final String orderID) {

        //计费日志
        if (MBIServiceManager.getInstance().getMBICallBack() != null) {
            // The channel ID fills both channel arguments of the recharge log.
            String channel = MetaDataValueUtils.getChannelID(mActivity);
            MBIServiceManager.getInstance().getMBICallBack().onCallback(
                    3, JsonUtils.getRechargeLogJson(uid, Double.valueOf(item.getGoods_number()),
                            item.getGoods_id(), item.getGoods_name(), channel, channel));
        }

        // Reset so that each payment starts with no verified order and no counted failures.
        mValidated = false;
        mRetryCount = 0;
        log.d("orderID=" + orderID);

        mWaitingDialog.show();
        // A fresh Timer is needed because a cancelled Timer cannot schedule again, and each poll
        // ends with cancel. The one replaced (the constructor's at first) is cancelled so its
        // thread ends.
        mTimer.cancel();
        mTimer = new Timer();
        // The first run is immediate, then one runs every 5000 ms. After RETRY (2) failed checks
        // the task stops and reports state 105 with uid, order_id and price.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Trace when both requests fail: the tick at 0 ms sends request 1, and its failure
                // sets the count to 1. The tick at 5000 sends request 2, and the count becomes 2.
                // The tick at 10000 sees 2 and reports failure. A tick that finds a request still
                // in flight only skips, so slow replies stretch this timeline.
                if (mValidated) {
                    return;
                } else if (mRetryCount >= RETRY) {
                    try {
                        // Cancelling first stops later ticks, so the failure is sent only once.
                        mTimer.cancel();

                        JSONObject jsonBack = new JSONObject();
                        jsonBack.put("state_code", 105);
                        jsonBack.put("message", CYMGPrompt.getContentByCode(105));

                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("uid", uid);
                        jsonObj.put("order_id", orderID);
                        jsonObj.put("price", String.valueOf(item.getGoods_price()));
                        jsonBack.put("data", jsonObj);

                        Message msg = new Message();
                        msg.obj = jsonBack;
                        msg.what = VALIDATE_FAILED;
                        mHandler.sendMessage(msg);
                    } catch (Exception e) {
                        log.e(e);
                    }
                } else {
                    validateOrder(uid, item, orderID);
                }
            }
        }, 0, RETRY_INTERVAL);
    }

    /**
     * 支付错误
     *
     * @param iStateCode
     */
    public void payException(int iStateCode) {

        // Reports the state straight to the callback. Unlike verification results, it shows no
        // toast, does not dismiss the dialog and does not finish the activity.
        JSONObject jsonBack = new JSONObject();

        try {
            jsonBack.put("state_code", iStateCode);
            jsonBack.put("message", CYMGPrompt.getContentByCode(iStateCode));

            getCallBack().onFinished(jsonBack.toString());
        } catch (Exception e) {
            log.e(e);
        }

    }

    /**
     * 验证订单
     *
     * @param uid
     * @param item
     * @param orderID
     */
    private void validateOrder(final String uid, GoodsItem item, final String orderID) {
        log.d("validateOrder");
        // Skips while an earlier request is still pending, so requests never overlap.
        if (mValidating) {
            return;
        }
        final String price = String.valueOf(item.getGoods_price());
        // The receipt carries the order ID, the price's string form and the goods register ID. The
        // same price string is kept for the success result.
        String receipt = getReceipt(item.getGoods_register_id(), orderID, String.valueOf(item.getGoods_price()));
        MyHttpClient client = new MyHttpClient(mActivity);
        client.setMaxRetriesAndTimeout(RETRY, TIME_OUT);

        Map<String, String> params = new HashMap<String, String>();
        // The uid fills both account_id and user_id.
        params.put("account_id", uid);
        params.put("user_id", uid);
        params.put("goods_register_id", item.getGoods_register_id());
        params.put("receipt", receipt);

        client.post(HttpContants.getURL(HttpContants.VERIFY_ORDER), params, new MyAsyncResponseHandler() {

            public void onStart() {
                // The guard is set when the client starts the request and cleared in both
                // onSuccess and onFailure.
                mValidating = true;
            }

            public void onSuccess(int statusCode, String content) {
                log.d("validatePayment:content=" + content);
                // Cleared before parsing, so the next tick can send again if this reply is not a
                // success.
                mValidating = false;
                if (!TextUtils.isEmpty(content)) {
                    try {
                        JSONObject jsonObj = new JSONObject(content);
                        // Only a JSON reply whose message equals "success" verifies the order. Any
                        // other content, including text that does not parse, leaves mValidated
                        // false.
                        if (jsonObj.has("message") && jsonObj.getString("message").equals("success")) {
                            mValidated = true;
                            // Cancelling stops the polling. The state-100 result then goes to
                            // mHandler with uid, order_id and price.
                            mTimer.cancel();
                            JSONObject jsonBack = new JSONObject();

                            jsonBack.put("state_code", 100);
                            jsonBack.put("message", CYMGPrompt.getContentByCode(100));

                            JSONObject json = new JSONObject();
                            json.put("uid", uid);
                            json.put("order_id", orderID);
                            json.put("price", price);
                            jsonBack.put("data", json);

                            Message msg = new Message();
                            msg.what = VALIDATE_SUCCESS;
                            msg.obj = jsonBack;
                            mHandler.sendMessage(msg);
                        }
                    } catch (Exception e) {
                        log.e(e);
                    }
                } else {
                    log.e("content is null");
                }
                // A reply whose message is not "success" counts toward the RETRY limit, as a
                // failed request does.
                if (!mValidated) {
                    mRetryCount++;
                }
            }

            public void onFailure(Throwable error, String content) {
                log.e("validatePayment:error=" + content);
                mValidating = false;
                // Failed requests and replies other than "success" count toward the RETRY limit.
                mRetryCount++;
            }

            @Override
            public void onRetry() {
                log.d("onRetry");
            }

        });

    }

    /**
     * Returns the Base64 text of a JSON object holding orderId, goodsPrice and goodsRegisterId, or
     * null if building it throws. The bytes come from getBytes, which uses the platform default
     * charset.
     */
    private String getReceipt(String goodRegID, String orderID, String goodsPrice) {
        String receipot = null;
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderID);
            json.put("goodsPrice", goodsPrice);
            json.put("goodsRegisterId", goodRegID);
            receipot = Base64.encode(json.toString().getBytes());
        } catch (Exception e) {
            log.e(e);
        }

        return receipot;
    }

    public CYMGCallback getCallBack() {
        // Looks the callback up again on every call, so it follows the current registration.
        // checkNesessaryParam tests the result for null before using it.
        return CYMGCallBackManager.getCallBack(3);
    }

    /**
     * 获取错误信息
     *
     * @param param
     * @return
     */
    private String getErrorJson(String param) {
        // Builds {"error_no":103,"msg":"<param> is null"}, or returns null if building fails.
        String result = null;

        try {
            JSONObject json = new JSONObject();
            json.put("error_no", 103);
            json.put("msg", param + " is null");
            result = json.toString();
        } catch (Exception e) {
            log.e(e);
        }
        return result;
    }

    /**
     * 判断获取的参数是否为空
     *
     * @param bundle
     * @param context
     * @return
     */
    public boolean checkNesessaryParam(Bundle bundle, Context context) {
        // Checks uid, token, app_name and pushInfo in that order and reports only the first
        // missing one. token and app_name are required only when the channel ID equals the
        // mgp_channel_360 string resource; uid and pushInfo are always required. Only null counts
        // as missing, so an empty string passes. Example: on another channel, a bundle with uid
        // and pushInfo but no token returns true. With no callback registered, a missing key gives
        // false and nothing is reported.
        boolean flag = false;
        String uid = bundle.getString("uid");
        String token = bundle.getString("token");
        String appName = bundle.getString("app_name");
        String pushInfo = bundle.getString("pushInfo");
        if (uid == null) {
            if (CYMGPayHelper.getInstance().getCallBack() != null) {
                CYMGPayHelper.getInstance().getCallBack().onFinished(getErrorJson("uid"));
            }
        } else if (token == null && context.getString(R.string.mgp_channel_360).equals(MetaDataValueUtils.getChannelID(context))) {
            if (CYMGPayHelper.getInstance().getCallBack() != null) {
                CYMGPayHelper.getInstance().getCallBack().onFinished(getErrorJson("token"));
            }
        } else if (appName == null && context.getString(R.string.mgp_channel_360).equals(MetaDataValueUtils.getChannelID(context))) {
            if (CYMGPayHelper.getInstance().getCallBack() != null) {
                CYMGPayHelper.getInstance().getCallBack().onFinished(getErrorJson("app_name"));
            }
        } else if (pushInfo == null) {
            if (CYMGPayHelper.getInstance().getCallBack() != null) {
                CYMGPayHelper.getInstance().getCallBack().onFinished(getErrorJson("pushInfo"));
            }
        } else {
            flag = true;
        }

        return flag;
    }

    /**
     * 跳转回去
     */
    private void goback() {
        ((CYMGPaymentActivity) mActivity).finish();
    }
}
