/*
 * Implements the channel interface for the Cyou channel, where only init does real work. It
 * fetches global parameters over HTTP and writes every key and value pair into the setting
 * SharedPreferences before reporting init success. Login, pay, logout, customer service and user
 * center are no-ops, and doDestroy only logs. The init result is delivered later from the HTTP
 * response handler through CYMGInitHelper, so init returns before the outcome is known.
 */
package com.ixraro.mgp.sdk.mbi.channel.impl;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixraro.mgp.sdk.mbi.channel.CYMGChannel;
import com.ixraro.mgp.sdk.mbi.channel.CYMGChannelEntity;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.config.HttpContants;
import com.ixraro.mgp.sdk.mbi.entity.GlobalParamItem;
import com.ixraro.mgp.sdk.mbi.entity.GlobalParamList;
import com.ixraro.mgp.sdk.mbi.http.MyAsyncResponseHandler;
import com.ixraro.mgp.sdk.mbi.http.MyHttpClient;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGInitHelper;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPlatformConfiguration;
import com.ixraro.mgp.sdk.mbi.utils.JSONUtil;
import com.loopj.android.http.RequestParams;

import org.codehaus.jackson.type.TypeReference;

/**
 * 畅游渠道（Cyou）实现类
 */

public class CYMGCyouImpl implements CYMGChannel {
    /**
     * Set to true only after every parameter pair has been stored.
     */
    private boolean mInited;

    private CYLog log = CYLog.getInstance();
    private String loginMode = null;

    @Override
    public void init(CYMGPlatformConfiguration configuration) {
        log.d("------MGPCyouImpl:init");

        requestGlobalParams(configuration.getmContext());
    }

    @Override
    public void doLogin(CYMGChannelEntity entity) {

    }

    @Override
    public void doPay(CYMGChannelEntity entity) {

    }

    @Override
    public void doLogout(CYMGChannelEntity entity) {

    }

    @Override
    public void doDestroy(CYMGChannelEntity entity) {
        log.d("------MGPCyouImpl:doDestroy");
    }

    /**
     * 获取全局参数
     */
    private void requestGlobalParams(final Context context) {
        RequestParams params = new RequestParams();
        MyHttpClient httpClient = new MyHttpClient(context);
        // A GET with no parameters to the global-params URL from HttpContants.
        httpClient.get(HttpContants.getURL(HttpContants.GLOBAL_PARAMS),
                params, new MyAsyncResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, String result) {
                        log.d("requestGlobalParams result = " + result);
                        try {
                            // The raw response is first passed through JSONUtil.initJsonArrayStr
                            // and then mapped by Jackson into a GlobalParamList.
                            GlobalParamList list =
                                    JSONUtil.getMapper().readValue(
                                            JSONUtil.initJsonArrayStr(result),
                                            new TypeReference<GlobalParamList>() {
                                            });
                            // A null list reports init failure, and nothing is written to
                            // preferences.
                            if (list != null) {
                                // 将获取的全局参数放在SharedPreferences中备份
                                SharedPreferences settings =
                                        context.getSharedPreferences("setting",
                                                Context.MODE_PRIVATE);
                                // Each pair gets its own editor and synchronous commit. If an
                                // exception occurs partway, the pairs already committed stay
                                // stored and the catch below reports failure.
                                for (GlobalParamItem globalParamItem : list
                                        .getData()) {
                                    SharedPreferences.Editor editor =
                                            settings.edit();
                                    editor.putString(
                                            globalParamItem.getMap_key(),
                                            globalParamItem.getMap_value());
                                    editor.commit();
                                }
                                mInited = true;
                                CYMGInitHelper.getInstance().onInitResult(
                                        CYMGPrompt.CODE_INIT_SUCCESS, null);
                            } else {
                                log.e("list is null");
                                CYMGInitHelper.getInstance().onInitResult(
                                        CYMGPrompt.CODE_INIT_FAILED, null);
                            }
                        } catch (Exception e) {
                            // Any parse or storage exception, such as malformed JSON, reports
                            // CODE_INIT_FAILED.
                            log.e(e);
                            CYMGInitHelper.getInstance().onInitResult(
                                    CYMGPrompt.CODE_INIT_FAILED, null);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // Network or HTTP failure reports CODE_INIT_FAILED; the response content
                        // is only logged.
                        log.e("requestGlobalParams :" + content);

                        CYMGInitHelper.getInstance().onInitResult(
                                CYMGPrompt.CODE_INIT_FAILED, null);
                    }
                });

    }

    @Override
    public void doCustomerService(CYMGChannelEntity entity) {

    }

    @Override
    public void doShowUserCenter(CYMGChannelEntity entity) {

    }
}
