/*
 * Checks the player details that customer service needs and reports problems to the callback
 * registered under CYMGFunID.CUSTOMER_SERVICE. Both reporting methods build a JSON object with
 * state_code and message and pass its string form to that callback. Any exception while building
 * or delivering, including one from a null callback, is caught and logged. One lazily created
 * instance is shared through getInstance.
 */
package com.ixraro.mgp.sdk.mbi.platform;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixraro.mgp.sdk.mbi.channel.CYMGFunHelper;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallBackManager;
import com.ixraro.mgp.sdk.mbi.common.CYMGCallback;
import com.ixraro.mgp.sdk.mbi.config.CYMGFunID;
import com.ixraro.mgp.sdk.mbi.config.CYMGPrompt;
import com.ixraro.mgp.sdk.mbi.log.CYLog;

import org.json.JSONObject;

/**
 * 客服帮助类
 */
public class CYMGCustomerServiseHelper implements CYMGFunHelper {

    private static CYMGCustomerServiseHelper mInstance;
    private CYMGCallback mCallBack;

    private CYLog log = CYLog.getInstance();

    private CYMGCustomerServiseHelper(Context mContext) {
    }

    private CYMGCustomerServiseHelper() {
    }

    public static CYMGCustomerServiseHelper getInstance() {
        if (mInstance == null) {
            mInstance = new CYMGCustomerServiseHelper();
        }
        return mInstance;
    }

    @Override
    public boolean checkNesessaryParam(Bundle bundle) {
        boolean flag = false;
        String game_name = bundle.getString("game_name");
        String role_id = bundle.getString("role_id");
        String server_name = bundle.getString("server_name");

        String uid = bundle.getString("uid");
        if (TextUtils.isEmpty(game_name) || game_name == null) {
            paramsException("game_name");
        } else if (TextUtils.isEmpty(role_id) || role_id == null) {
            paramsException("role_id");
        } else if (TextUtils.isEmpty(uid) || uid == null) {
            paramsException("uid");
        } else if (TextUtils.isEmpty(server_name) || server_name == null) {
            paramsException("server_name");
        } else {
            flag = true;
        }

        return flag;
    }

    public void exception(int stateCode) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("state_code", stateCode);
            // The message is the prompt text that CYMGPrompt gives for this state code.
            jsonObj.put("message", CYMGPrompt.getContentByCode(stateCode));
            CYMGCallBackManager.getCallBack(CYMGFunID.CUSTOMER_SERVICE).onFinished(jsonObj.toString());
        } catch (Exception e) {
            log.e(e);
        }
    }

    /**
     * param 为null 时回调错误
     *
     * @param param
     */
    private void paramsException(String param) {
        try {
            JSONObject jsonObj = new JSONObject();
            // Every missing key uses the same empty-parameter code; only the message text names
            // the key.
            jsonObj.put("state_code", CYMGPrompt.CODE_EMPTY_PARAM);
            jsonObj.put("message", param + "is null");
            CYMGCallBackManager.getCallBack(CYMGFunID.CUSTOMER_SERVICE).onFinished(jsonObj.toString());
        } catch (Exception e) {
            log.e(e);
        }
    }
}
