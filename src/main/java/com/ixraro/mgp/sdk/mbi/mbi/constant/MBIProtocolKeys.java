/*
 * Key names for user and payment fields, matched by exact string. AMOUNT is "Amount" with a
 * capital A, while every other key begins in lowercase.
 */
package com.ixraro.mgp.sdk.mbi.mbi.constant;

public class MBIProtocolKeys
{
	/**
	 * 用户ID
	 */
	public static final String UID = "uid";
	
	
	/**
	 * 充值金额
	 */
	public static final String AMOUNT = "Amount";
	
	
	/**
	 * 充值渠道
	 */
	public static final String PAY_TYPE_NAME = "payTypeName";
	
	
	/**
	 * 充值渠道ID
	 */
	public static final String PAY_TYPE_Id = "payTypeId";
	
	
	/**
	 * 商品ID
	 */
	public static final String GOODS_ID = "goodsId";
	
	
	/**
	 * 商品名称 
	 */
	public static final String GOODS_NAME = "goodsName";
}
