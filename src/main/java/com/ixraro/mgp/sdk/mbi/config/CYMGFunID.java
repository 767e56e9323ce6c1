/*
 * Integer IDs for the init, account, pay and customer service functions.
 */
package com.ixraro.mgp.sdk.mbi.config;

/**
 * 记录回调函数的customID
 *
 */
public class CYMGFunID {
    public static final int INIT = 1;
    public static final int ACCOUNT = 2;
    public static final int PAY = 3;
    public static final int CUSTOMER_SERVICE = 4;
}
