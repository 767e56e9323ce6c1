/*
 * Holds one shared item record and one game-coin record, each made of an id, a name and a count.
 * MBILogManager.init stores this single instance, so values set here are read by the next item buy
 * or item use log. The values stay until they are overwritten.
 */
package com.ixraro.mgp.sdk.mbi.mbi.entity;

public class MBIItem {
	private static MBIItem instance = null;
	private String itemId = null;
	private String itemName = null;
	private int itemCount = 0;
	private String gameCoinId = null;
	private String gameCoinName = null;
	private int gameCoinCount = 0;
	/**
	 * Created lazily on the first call, and every later call returns that same object, so the
	 * fields start as null or 0 only once.
	 */
	public static MBIItem getInstance()
	{
		if (instance == null)
		{
			instance = new MBIItem();
		}
		return instance;
	}
	private MBIItem() {
		super();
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
	public int getItemCount() {
		return itemCount;
	}
	public void setItemCount(int itemCount) {
		this.itemCount = itemCount;
	}
	public String getGameCoinId() {
		return gameCoinId;
	}
	public void setGameCoinId(String gameCoinId) {
		this.gameCoinId = gameCoinId;
	}
	public String getGameCoinName() {
		return gameCoinName;
	}
	public void setGameCoinName(String gameCoinName) {
		this.gameCoinName = gameCoinName;
	}
	public int getGameCoinCount() {
		return gameCoinCount;
	}
	public void setGameCoinCount(int gameCoinCount) {
		this.gameCoinCount = gameCoinCount;
	}
	
	
	
}
