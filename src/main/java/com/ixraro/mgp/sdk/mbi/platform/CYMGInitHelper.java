/*
 * Turns the platform's init result into JSON and delivers it to the callback registered under
 * CYMGFunID.INIT. The object holds state_code, the matching prompt text as message, and data,
 * which copies every entry of the result bundle. A null bundle gives an empty data object. Errors
 * while building or delivering are caught and logged.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.channel.CYMGFunHelper;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.config.CYMGFunID;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;

import org.json.JSONObject;

import java.util.Set;

/**
 * 初始化帮助类
 */
public class CYMGInitHelper implements CYMGFunHelper {

    public static CYMGInitHelper mInstance;
    private CYLog log = CYLog.getInstance();

    private CYMGInitHelper() {
    }

    public static CYMGInitHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CYMGInitHelper();
        }
        return mInstance;
    }

    /**
     * 初始化回调
     *
     * @param iStateCode android SDK错误码
     * @param plantformData android 返回的数据
     */
    public void onInitResult(int iStateCode, Bundle plantformData) {

        try {
            // 返回结果
            JSONObject jsonInitResult = new JSONObject();
            jsonInitResult.put("state_code", iStateCode);
            jsonInitResult.put("message", CYMGPrompt.getContentByCode(iStateCode));

            JSONObject jsonPlantformData = new JSONObject();
            // data数据
            if (plantformData != null) {
                Set<String> keys = plantformData.keySet();
                for (String s : keys) {
                    // Each value is stored as the bundle holds it, with no conversion.
                    jsonPlantformData.put(s, plantformData.get(s));
                }
            }
            jsonInitResult.put("data", jsonPlantformData);
            CYMGCallBackManager.getCallBack(CYMGFunID.INIT).onFinished(jsonInitResult.toString());
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public boolean checkNesessaryParam(Bundle bundle) {
        return false;
    }

}
