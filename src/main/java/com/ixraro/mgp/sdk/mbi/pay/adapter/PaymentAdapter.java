/*
 * Lists payment methods from a string array, one row per entry, with each row recycled through a
 * PaymentViewCache kept in its tag. Each entry holds a name and a description split on the letter
 * "a". The icon array is chosen once in the constructor from the number of entries, and each row's
 * icon is taken from it by position.
 */
package com.ixraro.mgp.sdk.mbi.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.viewcache.PaymentViewCache;

public class PaymentAdapter extends BaseAdapter {
	private Context mContext;
	private String[] mData;
	private LayoutInflater mInflater;
	/**
	 * Icons are indexed by row position, so their order must match the order of the entries in
	 * mData.
	 */
	private int[] mPicsWithoutMDO = {R.drawable.mgp_payment_way_alipay, R.drawable.mgp_payment_way_alipay, R.drawable.mgp_payment_way_uppay};
	private int[] mPicsWithMDO = {R.drawable.mgp_payment_way_mdo, R.drawable.mgp_payment_way_alipay, R.drawable.mgp_payment_way_alipay, R.drawable.mgp_payment_way_uppay};
	private int[] mPics = null;
    private CYLog log = CYLog.getInstance();

	public PaymentAdapter(Context context, String[] data) {
        this.mContext = context;
        this.mData = data;
        this.mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Exactly three entries pick the three-icon set, and any other count picks the four-icon
        // set; with more than four entries, a later row fails with an
        // ArrayIndexOutOfBoundsException in getView.
        mPics = mData.length == 3 ? mPicsWithoutMDO : mPicsWithMDO;
    }

	@Override
	public int getCount() {
		return mData.length;
	}

	@Override
	public Object getItem(int position) {
		return mData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PaymentViewCache paymentViewCache = null;
		if (null == convertView) {
			convertView = mInflater.inflate(R.layout.mgp_payment_way_item, null);
			paymentViewCache = new PaymentViewCache(convertView);
			convertView.setTag(paymentViewCache);
		} else {
			paymentViewCache = (PaymentViewCache) convertView.getTag();
		}
		String item = mData[position];
		// A null entry is only logged, so a recycled row keeps the text and icon it showed before.
		if (item == null) {
            log.e("item is null");
        }else {
            // Each item is split on the letter "a", so "XaY" gives name "X" and description "Y".
            // An item with no "a" fails at parts[1], and text after a second "a" is dropped.
            String[] parts = item.split("a");
            paymentViewCache.getmNameTV().setText(parts[0]);
            paymentViewCache.getmDescribeTV().setText(parts[1]);
            paymentViewCache.getmLogoIV().setImageResource(mPics[position]);
        }
		return convertView;
	}
}
