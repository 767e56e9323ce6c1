/*
 * Holds one customer-service work order as string fields plus its list of replies, each reached
 * through a getter and setter with no checks or conversion. Multi-valued fields such as type, type
 * name, status and priority pack several values into one string with the separator named in their
 * field notes, so callers split them themselves. Amounts, levels, channel codes and dates are all
 * kept as text, so any parsing or arithmetic happens outside this class.
 */
package com.ixraro.mgp.sdk.mbi.entity;

import com.ixraro.mgp.sdk.mbi.entity.base.BaseEntity;

import java.util.List;

public class CustomerServiceItem extends BaseEntity {
	/**
	 * Held as a string, so code that checks the channel codes must compare strings, not numbers.
	 */
	private String order_channel;//玩家当前所在渠道（测试服或体验服等）0正式服、1体验服、2测试服
	private String order_type;// 工单类型（若多项用；隔开）
	private String order_type_name;//工单类型中文名（若多项用；隔开）
	private String order_status;//工单状态（若多项用；隔开）
	private String order_priority;//工单优先级（若多项用；隔开）
	private String order_customer_uid;// 商服后台客服id
	private String user_account;//	玩家账号
	private String user_ip;	//玩家当前ip
	private String user_level;	//玩家等级
	private String user_udid;//玩家md5
	private String user_system;//玩家当前设备型号（Androd、IOS）
	private String user_role_id; //玩家角色id
	private String user_tel; //联系电话（手机号、邮箱等）
	private String user_order_id;//玩家CY订单ID
	/**
	 * Stored as text in whatever format the data source supplies; nothing here parses or checks
	 * it.
	 */
	private String user_pay_date;	//玩家充值日期
	/**
	 * Kept as a string, so it must be parsed before any sum or comparison by value.
	 */
	private String user_pay_money;	//玩家失败额度
	private String user_channel_id;//玩家渠道（快用、91手机助手、爱苹果等）
	private String user_channel_name;//玩家渠道名（快用、91手机助手、爱苹果等）
	private String game_app_key;//	游戏编码
	private String game_name;//游戏名称
	private String game_server;//游戏服务器
	/**
	 * Both dates are plain text, so ordering work orders by them depends on the text format, not
	 * on real date values.
	 */
	private String create_date; //	工单创建日期
	private String update_date;//工单更新日期
	/**
	 * Free-text remarks, stored and returned unchanged.
	 */
	private String remarks;
	
	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getOrder_channel() {
		return order_channel;
	}

	public void setOrder_channel(String order_channel) {
		this.order_channel = order_channel;
	}

	public String getOrder_type() {
		return order_type;
	}

	public void setOrder_type(String order_type) {
		this.order_type = order_type;
	}

	public String getOrder_type_name() {
		return order_type_name;
	}

	public void setOrder_type_name(String order_type_name) {
		this.order_type_name = order_type_name;
	}

	public String getOrder_status() {
		return order_status;
	}

	public void setOrder_status(String order_status) {
		this.order_status = order_status;
	}

	public String getOrder_priority() {
		return order_priority;
	}

	public void setOrder_priority(String order_priority) {
		this.order_priority = order_priority;
	}

	public String getOrder_customer_uid() {
		return order_customer_uid;
	}

	public void setOrder_customer_uid(String order_customer_uid) {
		this.order_customer_uid = order_customer_uid;
	}

	public String getUser_account() {
		return user_account;
	}

	public void setUser_account(String user_account) {
		this.user_account = user_account;
	}

	public String getUser_ip() {
		return user_ip;
	}

	public void setUser_ip(String user_ip) {
		this.user_ip = user_ip;
	}

	public String getUser_level() {
		return user_level;
	}

	public void setUser_level(String user_level) {
		this.user_level = user_level;
	}

	public String getUser_udid() {
		return user_udid;
	}

	public void setUser_udid(String user_udid) {
		this.user_udid = user_udid;
	}

	public String getUser_system() {
		return user_system;
	}

	public void setUser_system(String user_system) {
		this.user_system = user_system;
	}

	public String getUser_role_id() {
		return user_role_id;
	}

	public void setUser_role_id(String user_role_id) {
		this.user_role_id = user_role_id;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public String getUser_order_id() {
		return user_order_id;
	}

	public void setUser_order_id(String user_order_id) {
		this.user_order_id = user_order_id;
	}

	public String getUser_pay_date() {
		return user_pay_date;
	}

	public void setUser_pay_date(String user_pay_date) {
		this.user_pay_date = user_pay_date;
	}

	public String getUser_pay_money() {
		return user_pay_money;
	}

	public void setUser_pay_money(String user_pay_money) {
		this.user_pay_money = user_pay_money;
	}

	public String getUser_channel_id() {
		return user_channel_id;
	}

	public void setUser_channel_id(String user_channel_id) {
		this.user_channel_id = user_channel_id;
	}

	public String getUser_channel_name() {
		return user_channel_name;
	}

	public void setUser_channel_name(String user_channel_name) {
		this.user_channel_name = user_channel_name;
	}

	public String getGame_app_key() {
		return game_app_key;
	}

	public void setGame_app_key(String game_app_key) {
		this.game_app_key = game_app_key;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_server() {
		return game_server;
	}

	public void setGame_server(String game_server) {
		this.game_server = game_server;
	}

	public String getCreate_date() {
		return create_date;
	}

	public void setCreate_date(String create_date) {
		this.create_date = create_date;
	}

	public String getUpdate_date() {
		return update_date;
	}

	public void setUpdate_date(String update_date) {
		this.update_date = update_date;
	}

	/**
	 * Returns the stored reference itself, so changing the returned list changes this item's
	 * replies; it is null until set.
	 */
	public List<OrderReplyEntity> getWork_order_replys() {
		return work_order_replys;
	}

	/**
	 * Keeps the caller's list without copying, so the caller and this item share it afterwards.
	 */
	public void setWork_order_replys(List<OrderReplyEntity> work_order_replys) {
		this.work_order_replys = work_order_replys;
	}

	/**
	 * Declared last but behaves like any other field; its default is null, not an empty list.
	 */
	private List<OrderReplyEntity> work_order_replys;//回复列表
		
}
