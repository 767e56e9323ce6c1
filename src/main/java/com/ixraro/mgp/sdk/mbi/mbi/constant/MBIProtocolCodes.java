/*
 * Numeric protocol codes; RECHARGE, value 3, is the only code defined.
 */
package com.ixraro.mgp.sdk.mbi.mbi.constant;

public class MBIProtocolCodes
{
	/**
	 * 充值
	 */
	public static final int RECHARGE = 0x03;
}
