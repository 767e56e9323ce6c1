/*
 * Holds one list row's view and finds its date, amount and state text views lazily, keeping each
 * after the first findViewById so later calls skip the search. setView must run before any getter,
 * since every getter reads mView.
 */
package com.ixraro.mgp.sdk.mbi.cts.viewcache;

import android.view.View;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;

public class AbnormalOrderListViewCache {
	private TextView mDateTV, mAmountTV, mStateTV;
	private View mView;

	public void setView(View view) {
		this.mView = view;
	}

	public TextView getDateTV() {
		if (null == mDateTV) {
			mDateTV = (TextView) mView
					.findViewById(R.id.mgp_onlineserver_custom_dialog_list_item_date_TextView);
		}
		return mDateTV;
	}

	public TextView getAmountTV() {
		if (null == mAmountTV) {
			mAmountTV = (TextView) mView
					.findViewById(R.id.mgp_onlineserver_custom_dialog_list_item_amount_TextView);
		}
		return mAmountTV;
	}

	public TextView getStateTV() {
		if (null == mStateTV) {
			mStateTV = (TextView) mView
					.findViewById(R.id.mgp_onlineserver_custom_dialog_list_item_state_TextView);
		}
		return mStateTV;
	}
	
}
