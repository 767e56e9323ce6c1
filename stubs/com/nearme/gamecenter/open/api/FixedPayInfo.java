// Stand-in for the Oppo (NearMe) game center SDK's fixed-price Kebi order (amount in fen).
package com.nearme.gamecenter.open.api;

public class FixedPayInfo {

	private final String order;
	private final String attach;
	private final int amount;
	private String productDesc;
	private String productName;
	private String callbackUrl;
	private int goodsCount;

	public FixedPayInfo(String order, String attach, int amount) {
		this.order = order;
		this.attach = attach;
		this.amount = amount;
	}

	public void setProductDesc(String productDesc) {
		this.productDesc = productDesc;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setCallbackUrl(String callbackUrl) {
		this.callbackUrl = callbackUrl;
	}

	public void setGoodsCount(int goodsCount) {
		this.goodsCount = goodsCount;
	}
}
