// Stand-in for the Wandoujia pay SDK's order (money in fen).
package com.wandoujia.sdk.plugin.paydef;

public class WandouOrder {

	private final String subject;
	private final String desc;
	private final long money;
	private String outTradeNo;

	public WandouOrder(String subject, String desc, long money) {
		this.subject = subject;
		this.desc = desc;
		this.money = money;
	}

	public void setOut_trade_no(String outTradeNo) {
		this.outTradeNo = outTradeNo;
	}

	@Override
	public String toString() {
		return "WandouOrder[" + outTradeNo + ", " + subject + ", " + money + "]";
	}
}
