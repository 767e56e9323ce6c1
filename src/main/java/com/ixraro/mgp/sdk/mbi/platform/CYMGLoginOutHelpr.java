/*
 * Sends a logout result, holding the state code and its prompt text, to the CYMGFunID.ACCOUNT
 * callback that login results also use. Unlike login results, it carries no data. One lazily
 * created instance is shared through getInstance, and errors while building or delivering are
 * logged.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.os.Bundle;

import com.ixraro.mgp.sdk.mbi.channel.CYMGFunHelper;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.config.CYMGFunID;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;

import org.json.JSONObject;

/**
 * 注销帮助类
 */
public class CYMGLoginOutHelpr implements CYMGFunHelper {

    private static CYMGLoginOutHelpr mInstance;
    private CYLog log = CYLog.getInstance();

    private CYMGLoginOutHelpr() {
    }

    public static CYMGLoginOutHelpr getInstance() {
        if (mInstance == null) {
            mInstance = new CYMGLoginOutHelpr();
        }
        return mInstance;
    }

    /**
     * 注销返回处理
     *
     * @param iStateCode
     */
    public void logoutResult(int iStateCode) {

        try {
            // 返回结果
            JSONObject jsonLoginResult = new JSONObject();
            jsonLoginResult.put("state_code", iStateCode);
            jsonLoginResult.put("message", CYMGPrompt.getContentByCode(iStateCode));
            CYMGCallBackManager.getCallBack(CYMGFunID.ACCOUNT).onFinished(jsonLoginResult.toString());
        } catch (Exception e) {
            log.e(e);
        }
    }

    @Override
    public boolean checkNesessaryParam(Bundle bundle) {
        return false;
    }

}
