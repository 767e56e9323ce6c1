/*
 * Describes one reply to a work order, its text and its date, both kept as text.
 * WordOrderListAdapter shows each reply as the reply label, the content and the date in brackets.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import com.ixraro.mgp.sdk.mbi.entity.base.BaseEntity;

/**
 * One reply in CustomerServiceItem's work_order_replys list. It extends BaseEntity so the item
 * that holds the list stays Serializable.
 */
public class OrderReplyEntity extends BaseEntity {
	private String reply_content;//回复内容
	private String create_date;//回复日期

	public String getReply_content() {
		return reply_content;
	}

	public void setReply_content(String reply_content) {
		this.reply_content = reply_content;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}
}
