/*
 * Declares an empty class with no fields or methods.
 */
package com.ixraro.mgp.sdk.mbi.entity;

public class OrderReplyList {

}
