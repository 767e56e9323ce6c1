/*
 * Feeds a ListView with CustomerServiceItem rows that can unfold their replies in place. getView
 * fills a ViewHolder kept in each row's tag and decides, per position, whether the details control
 * or the reply block shows, using the set of open positions. The two click listeners change that
 * set and redraw through the base notifyDataSetChanged, while the public override empties the set,
 * so any outside refresh folds every row.
 */
package com.ixraro.mgp.sdk.mbi.cts.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.entity.CustomerServiceItem;
import com.ixraro.mgp.sdk.mbi.entity.OrderReplyEntity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 工单列表适配器
 * One row per work order: date, type, question, reply state and channel. A work order with
 * replies offers "details", which opens its replies under the row; "close" folds them again.
 * Status "2" counts as replied (CYMGWordOrderQueryFragment.HAD_REPLY), any other as not replied.
 */
public class WordOrderListAdapter extends BaseAdapter {
	/**
	 * Compared by calling equals on this constant, so a null status counts as not replied and
	 * throws nothing.
	 */
	private static final String HAD_REPLY = "2";

	private Context mContext;
	private List<CustomerServiceItem> mList;
	/** Positions whose replies are open. */
	private Set<Integer> mOpened = new HashSet<Integer>();

	public WordOrderListAdapter(Context context, List<CustomerServiceItem> list) {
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
		return position;
	}

	@Override
	public void notifyDataSetChanged() {
		// The rows may be a new list now, so nothing stays open.
		mOpened.clear();
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mgp_feedback_query_item, null);
			holder.dateTv = (TextView) convertView.findViewById(R.id.mgp_feedback_qurey_item_date_tv);
			holder.classificationTv = (TextView) convertView.findViewById(R.id.mgp_feedback_qurey_item_classification_tv);
			holder.questionTv = (TextView) convertView.findViewById(R.id.mgp_feedback_qurey_item_question_tv);
			holder.stateTv = (TextView) convertView.findViewById(R.id.mgp_feedback_qurey_item_state_tv);
			holder.channelTv = (TextView) convertView.findViewById(R.id.mgp_feedback_qurey_item_channel_tv);
			holder.operation = convertView.findViewById(R.id.mgp_feedback_qurey_item_operation);
			holder.replyLayout = convertView.findViewById(R.id.mgp_feedback_item_viewstub_ll);
			holder.replyTv = (TextView) convertView.findViewById(R.id.mgp_feedback_item_reply_tv);
			holder.operationReply = convertView.findViewById(R.id.mgp_feedback_qurey_item_operation_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CustomerServiceItem item = mList.get(position);
		holder.dateTv.setText(mContext.getString(R.string.mgp_feedback_query_date) + item.getCreate_date());
		holder.classificationTv.setText(item.getOrder_type_name());
		holder.questionTv.setText(mContext.getString(R.string.mgp_feedback_query_question) + item.getRemarks());
		if (HAD_REPLY.equals(item.getOrder_status())) {
			holder.stateTv.setText(R.string.mgp_feedback_query_status_reply);
			holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.mgp_feedback_already_reply_text_color));
		} else {
			holder.stateTv.setText(R.string.mgp_feedback_query_status_noreply);
			holder.stateTv.setTextColor(mContext.getResources().getColor(R.color.mgp_feedback_no_reply_text_color));
		}
		holder.channelTv.setText(mContext.getString(R.string.mgp_feedback_query_submit_channel) + item.getUser_channel_name());

		List<OrderReplyEntity> replys = item.getWork_order_replys();
		boolean hasReply = replys != null && !replys.isEmpty();
		// A position can stay in mOpened even when its item has no replies, yet nothing opens for
		// it because hasReply gates both checks.
		boolean opened = hasReply && mOpened.contains(position);
		// The details control and the reply block never show together. With replies, a closed row
		// shows the control and an open row shows the block; with no replies both are hidden.
		holder.operation.setVisibility(hasReply && !opened ? View.VISIBLE : View.GONE);
		holder.replyLayout.setVisibility(opened ? View.VISIBLE : View.GONE);
		if (opened) {
			// Replies are joined one per line, each as the reply label, its text and its date in
			// brackets. The text is only built when the row is open, so a closed recycled row may
			// keep stale reply text that stays hidden.
			StringBuilder text = new StringBuilder();
			for (OrderReplyEntity reply : replys) {
				if (text.length() > 0) {
					text.append('\n');
				}
				text.append(mContext.getString(R.string.mgp_feedback_query_reply))
						.append(reply.getReply_content()).append(" (").append(reply.getCreate_date()).append(')');
			}
			holder.replyTv.setText(text);
		}
		// Listeners are set on every call, not only on inflation, because a recycled row must
		// react for its new position, which each listener captures.
		holder.operation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mOpened.add(position);
				// Calls the base method on purpose, because the override would clear mOpened and
				// undo the add just made.
				WordOrderListAdapter.super.notifyDataSetChanged();
			}
		});
		holder.operationReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Removing the position folds only this row; other open rows stay open.
				mOpened.remove(position);
				WordOrderListAdapter.super.notifyDataSetChanged();
			}
		});
		return convertView;
	}

	/**
	 * Holds the row's views so findViewById runs once per inflated row rather than on each
	 * getView.
	 */
	private static class ViewHolder {
		TextView dateTv, classificationTv, questionTv, stateTv, channelTv, replyTv;
		View operation, replyLayout, operationReply;
	}
}
