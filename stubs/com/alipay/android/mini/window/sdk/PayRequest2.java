/* Stand-in for the payment library's payment request (billing; not rebuilt). */
package com.alipay.android.mini.window.sdk;

public class PayRequest2 {
}
