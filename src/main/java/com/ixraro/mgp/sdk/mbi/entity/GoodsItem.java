/*
 * Describes one goods item. The ids, name, description, price, count and icon are kept as text and
 * the type as an int, all in plain accessors with no checks.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import com.ixraro.mgp.sdk.mbi.entity.base.BaseEntity;

/**
 * 商品
 * Passed to the payment code in a Bundle under "goods_item", so it is Serializable through
 * BaseEntity. Price and number are text; callers parse them.
 */
public class GoodsItem extends BaseEntity {
	private String goods_id;//商品id
	private String goods_register_id;//商品注册id
	private String goods_name;//商品名称
	private String goods_describe;//商品描述
	/**
	 * Yuan as written by whoever sets it, for example "6.00"; nothing here checks that it parses.
	 */
	private String goods_price;//商品价格（元）
	private String goods_number;//商品数量
	/**
	 * Only the address text is stored; nothing here loads the image.
	 */
	private String goods_icon;//商品图标url
	/**
	 * 商品类型，3为活动商品（随行购）
	 */
	private int type;

	public String getGoods_id() {
		return goods_id;
	}

	public void setGoods_id(String goods_id) {
		this.goods_id = goods_id;
	}

	public String getGoods_register_id() {
		return goods_register_id;
	}

	public void setGoods_register_id(String goods_register_id) {
		this.goods_register_id = goods_register_id;
	}

	public String getGoods_name() {
		return goods_name;
	}

	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}

	public String getGoods_describe() {
		return goods_describe;
	}

	public void setGoods_describe(String goods_describe) {
		this.goods_describe = goods_describe;
	}

	public String getGoods_price() {
		return goods_price;
	}

	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}

	public String getGoods_number() {
		return goods_number;
	}

	public void setGoods_number(String goods_number) {
		this.goods_number = goods_number;
	}

	public String getGoods_icon() {
		return goods_icon;
	}

	public void setGoods_icon(String goods_icon) {
		this.goods_icon = goods_icon;
	}

	/**
	 * type is 0 until set, so an item never given a type is not the type 3 activity goods.
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

}
