// Stand-in for the AnZhi user center SDK's back-key callback: the name of the page left with Back.
package com.anzhi.usercenter.sdk.inter;

public interface KeybackCall {

    void KeybackCall(String key);
}
