// Stand-in for the AnZhi user center SDK's result callback: a JSON string naming its callback_key.
package com.anzhi.usercenter.sdk.inter;

import com.anzhi.usercenter.sdk.item.CPInfo;

public interface AnzhiCallback {

    void onCallback(CPInfo cpInfo, String json);
}
