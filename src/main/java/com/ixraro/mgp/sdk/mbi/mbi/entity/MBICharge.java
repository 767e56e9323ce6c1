/*
 * Keeps one shared recharge record behind a lazily created instance: the amount, the item id and
 * name, the channel and the pay channel.
 */
package com.ixraro.mgp.sdk.mbi.mbi.entity;

/**
 * The shared recharge record: the same values as the recharge log JSON (JsonUtils) hands to the
 * game. Set every field before each recharge log.
 */
public class MBICharge {
	private static MBICharge instance = null;
	/**
	 * Values set for one recharge stay until they are overwritten, so a field left unset carries
	 * over from the previous recharge. amount starts at 0 and the strings start at null.
	 */
	private double amount = 0;
	private String itemId = null;
	private String itemName = null;
	private String channel = null;
	private String payChannel = null;

	/**
	 * Each call after the first returns the same object.
	 */
	public static MBICharge getInstance()
	{
		if (instance == null)
		{
			instance = new MBICharge();
		}
		return instance;
	}
	private MBICharge() {
		super();
	}
	public double getAmount() {
		return amount;
	}
	public void setAmount(double amount) {
		this.amount = amount;
	}
	public String getItemId() {
		return itemId;
	}
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getChannel() {
		return channel;
	}
	public void setChannel(String channel) {
		this.channel = channel;
	}
	public String getPayChannel() {
		return payChannel;
	}
	public void setPayChannel(String payChannel) {
		this.payChannel = payChannel;
	}
}
