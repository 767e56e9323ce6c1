/*
 * Declares an empty public account class with no fields or methods.
 */
package com.ixraro.mgp.sdk.mbi.account;

public class CYMGAccount {}
