/*
 * Holds one global parameter as a text key and a text value, both null until set; GlobalParamList
 * gathers them.
 */
package com.ixraro.mgp.sdk.mbi.entity;

/**
 * 全局参数，一个键值对
 */
public class GlobalParamItem {
	private String map_key;
	private String map_value;

	public String getMap_key() {
		return map_key;
	}

	public void setMap_key(String map_key) {
		this.map_key = map_key;
	}

	public String getMap_value() {
		return map_value;
	}

	public void setMap_value(String map_value) {
		this.map_value = map_value;
	}

}
