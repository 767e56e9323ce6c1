/*
 * Wraps the OrderItem entries of one order list in a single object. getData may return null, so
 * callers check it.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import java.util.List;

/**
 * Holds the order list under data. It is null until setData, and getData returns that same list.
 */
public class OrderList {
	private List<OrderItem> data;

	public List<OrderItem> getData() {
		return data;
	}

	public void setData(List<OrderItem> data) {
		this.data = data;
	}

}
