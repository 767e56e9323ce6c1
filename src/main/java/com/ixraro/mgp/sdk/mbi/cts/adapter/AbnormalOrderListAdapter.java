/*
 * Feeds a ListView with OrderItem rows. getView inflates a row once, keeps its text views in an
 * AbnormalOrderListViewCache stored as the view's tag, and on every call fills them from the order
 * at that position, turning the status code into text through getStateText.
 */
package com.ixraro.mgp.sdk.mbi.cts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.config.Contants;
import com.ixraro.mgp.sdk.mbi.cts.viewcache.AbnormalOrderListViewCache;
import com.ixraro.mgp.sdk.mbi.entity.OrderItem;

import java.util.List;

/**
 * 异常定单列表适配器
 * One row per order: its creation date, its price and its status text. The list is the caller's
 * own, so rows follow it after notifyDataSetChanged.
 */
public class AbnormalOrderListAdapter extends BaseAdapter {
	private Context mContext;
	private List<OrderItem> mList;

	/**
	 * The list is kept by reference, not copied here, and must not be null because getCount calls
	 * size on it.
	 */
	public AbnormalOrderListAdapter(Context context, List<OrderItem> list) {
		this.mContext = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an order when the list changes
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AbnormalOrderListViewCache viewCache = null;
		// A null convertView means there is no row to recycle. Otherwise the recycled row's tag is
		// the cache set in this branch, so the cast holds as long as every row is made here.
		if (null == convertView) {
			viewCache = new AbnormalOrderListViewCache();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mgp_onlineserver_custom_dialog_list_item, null);
			viewCache.setView(convertView);
			convertView.setTag(viewCache);
		} else {
			viewCache = (AbnormalOrderListViewCache) convertView.getTag();
		}
		OrderItem item = mList.get(position);
		viewCache.getDateTV().setText(item.getCreate_date());
		viewCache.getAmountTV().setText(item.getGoods_price());
		// All three views are set on every call because a recycled row still shows the previous
		// order's text.
		viewCache.getStateTV().setText(getStateText(item.getOrder_status()));
		return convertView;
	}

	/**
	 * 定单状态 1..5 的文字；其他值为空
	 */
	private String getStateText(int order_status) {
		switch (order_status) {
		case Contants.OrderStatus.PAY_WAIT:
			return mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_1);
		case Contants.OrderStatus.PAY_SUCCEED:
			return mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_2);
		case Contants.OrderStatus.PAY_IN_PROGRESS:
			return mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_3);
		case Contants.OrderStatus.PAY_ABNORMAL:
			return mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_4);
		case Contants.OrderStatus.PAY_LOSE:
			return mContext.getString(R.string.mgp_onlineserver_feedback_dialog_order_status_5);
		default:
			// An unknown status clears the column rather than leaving recycled text in it.
			return "";
		}
	}
}
