/*
 * Wraps work-order types in one data list, null until setData is called.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import java.util.List;

public class WorkOrderTypeList {
	private List<WorkOrderTypeItem> data;
	public List<WorkOrderTypeItem> getData() {
		return data;
	}
	public void setData(List<WorkOrderTypeItem> data) {
		this.data = data;
	}
	
}
