/*
 * Delivers login results to the callback registered under CYMGFunID.ACCOUNT. After a successful
 * login it also sends a login log event to the MBI callback, when one is registered. loginResult
 * moves channel_id and opcode out of the bundle to the top level and copies every other entry into
 * data. exeception sends only the state code and its prompt text. All errors are caught and
 * logged.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.config.CYMGFunID;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.mbi.manager.MBIServiceManager;
import com.ixraro.mgp.sdk.mbi.mbi.util.JsonUtils;

import org.json.JSONObject;

import java.util.Set;

/**
 * 登录帮助类
 */
public class CYMGLoginHelper {

    private CYLog log = CYLog.getInstance();
    private static CYMGLoginHelper mInstance;

    private CYMGLoginHelper() {
    }

    public static CYMGLoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CYMGLoginHelper();
        }
        return mInstance;
    }

    /**
     * 登录返回处理
     *
     * @param iStateCode 状态码
     * @param platformData 从第三方数据获取的登录信息
     */
    public void loginResult(int iStateCode, Bundle platformData) {

        try {
            // 返回结果
            JSONObject jsonLoginResult = new JSONObject();
            jsonLoginResult.put("state_code", iStateCode);
            jsonLoginResult.put("message", CYMGPrompt.getContentByCode(iStateCode));

            JSONObject jsonPlantformData = new JSONObject();
            // data数据
            if (platformData != null) {
                Set<String> keys = platformData.keySet();
                for (String s : keys) {
                    // These two keys are skipped here because they are written at the top level
                    // below, so they never appear twice.
                    if ("channel_id".equals(s) || "opcode".equals(s)) {
                        continue;
                    }
                    jsonPlantformData.put(s, platformData.get(s));
                }
            }
            jsonLoginResult.put("data", jsonPlantformData);
            // Bundle.getString gives null for an absent key, and org.json's put with a null value
            // removes the key. So a null bundle or a missing entry leaves channel_id or opcode out
            // of the output. Example: {uid:u1, channel_id:c, opcode:o} gives data {uid:u1} plus
            // top-level channel_id c and opcode o.
            jsonLoginResult.put("channel_id", platformData != null ? platformData.getString("channel_id") : null);
            jsonLoginResult.put("opcode", platformData != null ? platformData.getString("opcode") : null);
            // The app callback runs before the MBI log. If it throws, the catch below takes over
            // and the log is skipped.
            CYMGCallBackManager.getCallBack(CYMGFunID.ACCOUNT).onFinished(jsonLoginResult.toString());

            //MBI登录日志
            if (iStateCode == CYMGPrompt.CODE_LOGIN_SUCCESS &&
                    MBIServiceManager.getInstance().getMBICallBack() != null) {
                String uid = platformData != null ? platformData.getString("uid") : null;
                MBIServiceManager.getInstance().getMBICallBack().onCallback(1,
                        JsonUtils.getLoginLogJson(uid));
            }
        } catch (Exception e) {
            log.e(e);
        }
    }

    public void exeception(int iStateCode) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("state_code", iStateCode);
            jsonObj.put("message", CYMGPrompt.getContentByCode(iStateCode));
            CYMGCallBackManager.getCallBack(CYMGFunID.ACCOUNT).onFinished(jsonObj.toString());
        } catch (Exception e) {
            log.e(e);
        }
    }

}
