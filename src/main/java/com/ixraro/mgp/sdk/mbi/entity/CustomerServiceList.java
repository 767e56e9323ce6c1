/*
 * Wraps work-order items in one data list, null until setData is called.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import java.util.List;

public class CustomerServiceList {

	private List<CustomerServiceItem> data;

	public List<CustomerServiceItem> getData() {
		return data;
	}

	public void setData(List<CustomerServiceItem> data) {
		this.data = data;
	}
	
	
}
