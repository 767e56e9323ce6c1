/*
 * Supplies email-address suggestions to an AutoCompleteTextView. Its filter turns the typed text
 * into full addresses built from a string array of domain endings. publishResults swaps that list
 * into mData, which getCount, getItem and getView all read, and refreshes the drop-down. A tapped
 * row writes its address back into the same text view and closes the drop-down.
 */
package com.ixraro.mgp.sdk.mbi.account.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.account.ui.CYMGLoginActivity;

import java.util.ArrayList;
import java.util.List;

public class MyEmailDropListAdapter extends BaseAdapter implements Filterable {

    private Context mContext;
    private EmailFilter mFiler;
    /**
     * Current suggestions; each published filter result replaces the whole list, and it stays
     * empty until the first one arrives.
     */
    private List<String> mData;

    private AutoCompleteTextView mTV;
    /**
     * When true the endings come from R.array.regist_email, otherwise from R.array.email_ends.
     */
    private boolean mIsRegist = false;

    public MyEmailDropListAdapter(Context context,
                                   AutoCompleteTextView view, boolean isRegist) {
        mContext = context;
        mData = new ArrayList<String>();
        mTV = view;
        mIsRegist = isRegist;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.mgp_login_account_email_list_item, null);
            viewHolder.textView = (TextView) convertView
                    .findViewById(R.id.mgp_login_tv_account_email_list_item);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Row height is taken from the login activity on every bind, so recycled rows also pick up
        // the current value.
        viewHolder.textView.setHeight(CYMGLoginActivity.getHeight());
        viewHolder.textView.setText(mData.get(position));
        // The address is stored as the tag so the click handler reads the text the row was last
        // bound with, even after the view is recycled.
        viewHolder.textView.setTag(mData.get(position));
        viewHolder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = v.getTag().toString();
                mTV.setText(text);
                mTV.dismissDropDown();
            }
        });
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return mFiler == null ? new EmailFilter() : mFiler;
    }

    private class EmailFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults result = new FilterResults();
            // Empty input builds nothing, so result.values stays null and publishResults keeps the
            // previous list.
            if (!TextUtils.isEmpty(constraint.toString()) || constraint == null) {
                List<String> values = new ArrayList<String>();
                String[] ends = mIsRegist ? mContext.getResources().getStringArray(
                        R.array.regist_email) : mContext.getResources().getStringArray(
                        R.array.email_ends);
                int count = ends.length;
                if (!constraint.toString().contains("@")) {
                    values.add(constraint.toString());
                    for (int i = 0; i < count; i++) {
                        values.add(constraint.toString() + "@" + ends[i]);
                    }
                } else {
                    String[] nends = constraint.toString().split("@");
                    // A trailing '@' splits into one part ("tom@" gives ["tom"]) and a lone '@'
                    // into none, so every ending is offered.
                    if (nends.length < 2) {
                        for (int i = 0; i < count; i++) {
                            values.add(constraint.toString().replace("@", "")
                                    + "@" + ends[i]);
                        }
                    } else {
                        for (int i = 0; i < count; i++) {
                            if (ends[i].startsWith(nends[1])) {
                                values.add(nends[0] + "@" + ends[i]);
                            }
                        }
                    }
                }
                result.values = values;
                result.count = values.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults result) {
            if (result.values != null) {
                // The adapter now refers to the filter's list directly rather than to a copy.
                mData = (List<String>) result.values;
                notifyDataSetChanged();
            }
        }
    }

    class ViewHolder {
        TextView textView;
    }
}
