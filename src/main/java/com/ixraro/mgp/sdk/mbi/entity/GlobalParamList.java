/*
 * Wraps a list of GlobalParamItem key-value entries in one object, so callers check getData for
 * null before iterating.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import java.util.List;

/**
 * Holds the parameter list under data. It is null until setData, and getData returns that same list.
 */
public class GlobalParamList {
	private List<GlobalParamItem> data;

	public List<GlobalParamItem> getData() {
		return data;
	}

	public void setData(List<GlobalParamItem> data) {
		this.data = data;
	}

}
