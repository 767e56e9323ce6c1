/*
 * Binds a list of GoodsItem objects to rows of a goods list. Each row is inflated once and then
 * recycled through a GoodsListViewCache kept in the view's tag. The row's icon is loaded from its
 * URL with shared rounded, cached display options, and its name and description are set from the
 * item. Items of type 3 get a different background and no price, and the choice is passed through
 * view tags that are reset on every bind. tagMap is refilled with normalTag for each position
 * whenever notifyDataSetChanged is called.
 */
package com.ixraro.mgp.sdk.mbi.pay.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.image.MGPImageLoader;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.viewcache.GoodsListViewCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GoodsListAdapter extends BaseAdapter {
	private Context mContext;
	private List<GoodsItem> mList;
	/**
	 * These options are built once in the constructor and shared by every row's image load.
	 */
	private DisplayImageOptions options;
	private CYLog log = CYLog.getInstance();
    /**
     * The map is keyed by list position.
     */
    private Map<Integer,Integer> tagMap = new HashMap<Integer,Integer>();
    private int normalTag = 1;
    /**
     * specialTag marks a type 3 item, and normalTag marks every other item.
     */
    private int specialTag = 2;
	
	public GoodsListAdapter(Context context, List<GoodsItem> list) {
		this.mContext = context;
		this.mList = list;
		/** 初始化options **/
		 options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.mgp_payment_item_icon)
				// 设置图片加载过程中显示的默认图片
				.showImageForEmptyUri(R.drawable.mgp_payment_item_icon).showImageOnFail(R.drawable.mgp_payment_item_icon) // 设置图片加载失败时显示的图片
				.displayer(new RoundedBitmapDisplayer(90)) // 设置图片的圆角半径
				.cacheInMemory(true).cacheOnDisc(true) // 缓存磁盘
				.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 图片加载的收缩类型
				.build();
	}

	@Override
	public int getCount() {
		// mList must not be null, and it is read live, so changes show after a
		// notifyDataSetChanged call.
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
		super.notifyDataSetChanged();
		// Only positions below the current size are overwritten, so after the list shrinks,
		// entries for the old higher positions stay in the map.
		for(int i=0; i<mList.size(); i++){
			tagMap.put(i, normalTag);
		}
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsListViewCache goodsListViewCache = null;
		if (null == convertView) {
			goodsListViewCache = new GoodsListViewCache();
			// Inflating with a null parent ignores the root layout params of the item layout.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.mgp_payment_item_1_03, null);
			goodsListViewCache.setView(convertView);
			convertView.setTag(goodsListViewCache);
		} else {
			goodsListViewCache = (GoodsListViewCache) convertView.getTag();
		}
		GoodsItem goodsItem = mList.get(position);
		// Both tags are reset first because a recycled row may still carry specialTag from the
		// item it showed before.
		goodsListViewCache.getGoodsLl().setTag(normalTag);
		goodsListViewCache.getGoodsPriceLl().setTag(normalTag);
		/** 
		 * 活动商品 
		 * Type 3、随行购 
		 **/
		if(goodsItem.getType() == 3){
			goodsListViewCache.getGoodsLl().setTag(specialTag);
			goodsListViewCache.getGoodsPriceLl().setTag(specialTag);
		}
		ImageView goodsIconImg = goodsListViewCache.getGoodsIconImg();
		// A null icon value throws a NullPointerException here.
		String iconUrl = goodsItem.getGoods_icon().toString();
		MGPImageLoader.getInstance(mContext).displayImage(iconUrl,goodsIconImg,options);
		goodsListViewCache.getGoodsNameTv().setText(goodsItem.getGoods_name());
		goodsListViewCache.getGoodsDescribeTv().setText(goodsItem.getGoods_describe());
		// The price is parsed from a string, and a non-numeric value throws a
		// NumberFormatException.
		double price = Double.valueOf(goodsItem.getGoods_price());
		if((Integer)goodsListViewCache.getGoodsLl().getTag() == specialTag){
			goodsListViewCache.getGoodsLl().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mgp_payment_list_suixingou_item_xbg_1_03));
		}else{
			goodsListViewCache.getGoodsLl().setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.mgp_payment_list_item_xbg_1_03));
		}
		if((Integer)goodsListViewCache.getGoodsPriceLl().getTag() == specialTag){
			goodsListViewCache.getGoodsPriceLl().setVisibility(View.GONE);;
		}else{
			goodsListViewCache.getGoodsPriceLl().setVisibility(View.VISIBLE);
			// The cast truncates the price, so "12.9" is shown as "12".
			goodsListViewCache.getGoodsPriceTv().setText(String.valueOf((int)price));
		}
		return convertView;
	}

}
