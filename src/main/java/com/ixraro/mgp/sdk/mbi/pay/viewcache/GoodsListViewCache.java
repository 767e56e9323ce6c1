/*
 * Caches the child views of one goods list row so that each is looked up by ID only once. setView
 * supplies the row's root view. Each getter runs findViewById on its first call, casts the result
 * to the widget type and keeps it for later calls.
 */
package com.ixraro.mgp.sdk.mbi.pay.viewcache;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.ui.widget.MarqueeTextView;

/**
 * ViewCache
 */
public class GoodsListViewCache {

    private View view;

    private ImageView goodsIconImg;
    private MarqueeTextView goodsNameTv;
    private MarqueeTextView goodsDescribeTv;
    private TextView goodsPriceTv;
    private LinearLayout goodsPriceLl;
    private LinearLayout goodsLl;

    /**
     * Must be called before any getter, since every getter reads this view. Fields already filled
     * keep pointing at the old view's children, so a different root needs a new cache instance.
     */
    public void setView(View view) {
        this.view = view;
    }

    public ImageView getGoodsIconImg() {
        // A null field means the view has not been looked up yet. If findViewById returns null the
        // field stays null, and the lookup runs again on the next call.
        if (goodsIconImg == null) {
            goodsIconImg = (ImageView) view
                    .findViewById(R.id.mgp_payment_item_1_03_goodsIcon_ImageView);
        }
        return goodsIconImg;
    }

    public MarqueeTextView getGoodsNameTv() {
        if (goodsNameTv == null) {
            goodsNameTv = (MarqueeTextView) view
                    .findViewById(R.id.mgp_payment_item_1_03_goodsName_TextView);
        }
        return goodsNameTv;
    }

    public MarqueeTextView getGoodsDescribeTv() {
        if (goodsDescribeTv == null) {
            goodsDescribeTv = (MarqueeTextView) view
                    .findViewById(R.id.mgp_payment_item_1_03_goodsDescribe_TextView);
        }
        return goodsDescribeTv;
    }

    public TextView getGoodsPriceTv() {
        if (goodsPriceTv == null) {
            goodsPriceTv = (TextView) view
                    .findViewById(R.id.mgp_payment_item_1_03_goodsPrice_TextView);
        }
        return goodsPriceTv;
    }

    public LinearLayout getGoodsPriceLl() {
        if (goodsPriceLl == null) {
            goodsPriceLl = (LinearLayout) view
                    .findViewById(R.id.mgp_payment_item_1_03_goodsPrice_LinearLayout);
        }
        return goodsPriceLl;
    }

    public LinearLayout getGoodsLl() {
        if (goodsLl == null) {
            goodsLl = (LinearLayout) view
                    .findViewById(R.id.mgp_payment_item_1_03_LinearLayout);
        }
        return goodsLl;
    }
}
