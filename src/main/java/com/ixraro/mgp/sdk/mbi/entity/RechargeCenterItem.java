/*
 * Holds one recharge-center entry: a charge type, its info text, a fragment tag and an image id,
 * each set and read through plain accessors with no checks.
 */
package com.ixraro.mgp.sdk.mbi.entity;

public class RechargeCenterItem {
	private String chagrgeType;
	private String chargeInfo;
	private String fragmentTag;
	/**
	 * Defaults to 0 until setImageId runs.
	 */
	private int imageId;
	
	public String getFragmentTag() {
		return fragmentTag;
	}
	public void setFragmentTag(String fragmentTag) {
		this.fragmentTag = fragmentTag;
	}
	public int getImageId() {
		return imageId;
	}
	public void setImageId(int imageId) {
		this.imageId = imageId;
	}
	public String getChagrgeType() {
		return chagrgeType;
	}
	public void setChagrgeType(String chagrgeType) {
		this.chagrgeType = chagrgeType;
	}
	public String getChargeInfo() {
		return chargeInfo;
	}
	public void setChargeInfo(String chargeInfo) {
		this.chargeInfo = chargeInfo;
	}
	
}
