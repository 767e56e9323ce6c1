/*
 * Describes one order for the order lists. The id, creation date and price are kept as text and
 * the status as an int.
 */
package com.ixraro.mgp.sdk.mbi.entity;

/**
 * 订单
 * order_status is 1 to 5 (see mgp_onlineserver_feedback_dialog_order_status_1..5), 0 until set.
 * Date and price stay text.
 */
public class OrderItem {
	private String create_date;//订单创建日期
	private String goods_price;//商品价格（元）
	private int order_status;//订单状态
	private String order_id;//订单号

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	/**
	 * Returns the raw code. AbnormalOrderListAdapter turns it into a label and leaves the column
	 * blank for any value outside its five cases.
	 */
	public int getOrder_status() {
		return order_status;
	}

	public void setOrder_status(int order_status) {
		this.order_status = order_status;
	}

	public String getOrder_id() {
		return order_id;
	}

	public void setOrder_id(String order_id) {
		this.order_id = order_id;
	}

}
