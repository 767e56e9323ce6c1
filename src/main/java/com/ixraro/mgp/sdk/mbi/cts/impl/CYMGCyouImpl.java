/*
 * Adapts a channel interface in which initialization, login, payment, logout, customer service and
 * user center all do nothing, and destroy only writes a log line. The one piece of real logic is a
 * private HTTP fetch of global settings. It saves each returned key/value pair to the private
 * "setting" preferences and reports the outcome to the shared CYMGInitHelper. The mInited flag is
 * the only state the class keeps, and that fetch is the only code that sets it.
 */
package com.ixraro.mgp.sdk.mbi.cts.impl;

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

import java.util.List;

import org.codehaus.jackson.type.TypeReference;

public class CYMGCyouImpl implements CYMGChannel {
	private CYLog log = CYLog.getInstance();

	/**
	 * Becomes true only after a parsed list has had every pair written, just before success is
	 * reported; nothing in this class resets it.
	 */
	private boolean mInited;

	@Override
	public void init(CYMGPlatformConfiguration configuration) {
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

	@Override
	public void doCustomerService(CYMGChannelEntity entity) {
		
	}

	@Override
	public void doShowUserCenter(CYMGChannelEntity entity) {
		
		
	}

	/**
	 * Stores each returned key/value pair in the "setting" preferences, then reports 400 to
	 * CYMGInitHelper. A network failure, a null list or a parse error reports 401.
	 */
	private void requestGlobalParams(final Context context) {
		RequestParams params = new RequestParams();
		MyHttpClient httpClient = new MyHttpClient(context);
		httpClient.get(HttpContants.GLOBAL_PARAMS, params, new MyAsyncResponseHandler() {
			public void onSuccess(int statusCode, String content) {
				log.d("requestGlobalParams result = " + content);
				try {
					// The body goes through JSONUtil.initJsonArrayStr before Jackson maps it, and
					// any exception from either step lands in the catch below.
					GlobalParamList list = JSONUtil.getMapper().readValue(JSONUtil.initJsonArrayStr(content), new TypeReference<GlobalParamList>() {
					});

					if (null != list) {
						SharedPreferences sp = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
						// If getData returns null, the loop throws a NullPointerException, which
						// the catch turns into the failure result.
						List<GlobalParamItem> params = list.getData();
						for (GlobalParamItem item : params) {
							// Each pair gets its own editor and a synchronous commit, so earlier
							// pairs stay written if a later one throws; a repeated key ends with
							// the last value.
							SharedPreferences.Editor editor = sp.edit();
							editor.putString(item.getMap_key(), item.getMap_value());
							editor.commit();
						}
						mInited = true;
						CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_SUCCESS, null);
					} else {
						log.e("list is null");
						CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);
					}
				} catch (Exception e) {
					log.e(e);
					CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);
				}
			}

			// Only errorInfo is logged; the Throwable is not.
			public void onFailure(Throwable e, String errorInfo) {
				log.e("requestGlobalParams :" + errorInfo);
				CYMGInitHelper.getInstance().onInitResult(CYMGPrompt.CODE_INIT_FAILED, null);
			}
		});
	}

}
