/*
 * Builds a network-error panel entirely in code, as a vertical column centered on screen: an
 * image, a larger hint line, a smaller hint line and a refresh button. Both constructors run the
 * same init, so views inflated from XML and views created in code look the same. Callers reach the
 * button through getRefreshBtn to attach a click handler, or match its id in a shared listener.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;

import org.dom4j.IllegalAddException;

/**
 * 网络错误提示View
 */
public class NetErrorView extends LinearLayout {
	private static final int SMALL_FONT_SIZE = 18;
	private static final int MAX_FONT_SIZE = 24;

	/**
	 * Created by initRefreshBtn during construction, so it is set once any constructor returns.
	 */
	private Button mRefreshBtn;

	public NetErrorView(Context context) {
		super(context);
		init(context);
	}

	public NetErrorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * The call order is the on-screen order, because a vertical LinearLayout stacks children in
	 * the order addView receives them.
	 */
	private void init(Context context) {
		setGravity(Gravity.CENTER);
		setOrientation(LinearLayout.VERTICAL);

		initImageView(context);
		initFirstTV(context);
		initSecondTV(context);
		initRefreshBtn(context);

	}

	private void initImageView(Context context) {
		ImageView imageView = new ImageView(context);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		imageView.setLayoutParams(mParams);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// With wrap_content size, adjusting bounds keeps the picture's aspect ratio if it has to
		// be scaled down.
		imageView.setAdjustViewBounds(true);
		imageView.setImageResource(R.drawable.mgp_common_net_error_pic);
		addView(imageView);
	}

	private void initFirstTV(Context context) {
		TextView mTextView;
		mTextView = new TextView(context);
		mTextView.setTextColor(getResources().getColor(
				R.color.mgp_net_error_tv_color1));
		// getDimension already returns density-scaled pixels, so the unit must be PX; e.g. 16sp at
		// density 2 and font scale 1 gives 32px, and passing that as sp would scale it again to
		// 64px.
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.mgp_text_max));
		mTextView.setSingleLine(true);
		mTextView.setText(R.string.mgp_net_error_hint1);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// getDimensionPixelOffset rounds down to whole pixels, which is what an int margin needs.
		mParams.topMargin = getResources().getDimensionPixelOffset(
				R.dimen.mgp_net_error_tv1_margin_top);
		mTextView.setLayoutParams(mParams);
		addView(mTextView);
	}

	private void initSecondTV(Context context) {
		TextView mTextView;
		mTextView = new TextView(context);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParams.topMargin = getResources().getDimensionPixelOffset(
				R.dimen.mgp_net_error_tv2_margin_top);
		mTextView.setLayoutParams(mParams);
		mTextView.setTextColor(getResources().getColor(
				R.color.mgp_net_error_tv_color1));
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 
				getResources().getDimension(R.dimen.mgp_text_small));
		mTextView.setSingleLine(true);
		mTextView.setText(R.string.mgp_net_error_hint2);
		addView(mTextView);
	}

	private void initRefreshBtn(Context context) {

		mRefreshBtn = new Button(context);
		// A fixed id lets a click listener shared by several views tell this button apart, and it
		// is the value getRefreshBtnId returns.
		mRefreshBtn.setId(R.id.mgp_net_error_refresh_btn_id);
		LayoutParams mParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mParams.topMargin = getResources().getDimensionPixelOffset(
				R.dimen.mgp_net_error_btn_margin_top);
		mRefreshBtn.setLayoutParams(mParams);
		// Padding goes left, top, right, bottom, so the horizontal dimen is used on both sides and
		// the vertical dimen on top and bottom.
		mRefreshBtn.setPadding(getResources().getDimensionPixelOffset(
				R.dimen.mgp_net_error_btn_padding_left_right), getResources()
				.getDimensionPixelOffset(
						R.dimen.mgp_net_error_btn_padding_top_bottom),
				getResources().getDimensionPixelOffset(
						R.dimen.mgp_net_error_btn_padding_left_right),
				getResources().getDimensionPixelOffset(
						R.dimen.mgp_net_error_btn_padding_top_bottom));
		mRefreshBtn.setBackgroundResource(R.drawable.mgp_confirm_btn_xbg);
		mRefreshBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX,
				getResources().getDimension(R.dimen.mgp_text_max));
		// A ColorStateList, unlike a single color, lets the text color change with the button's
		// state.
		ColorStateList mColorStateList = getResources().getColorStateList(
				R.color.mgp_refresh_btn_text_xbg);
		mRefreshBtn.setTextColor(mColorStateList);
		mRefreshBtn.setText(R.string.mgp_refresh);
		addView(mRefreshBtn);
	}

	/**
	 * 重刷按钮
	 */
	public Button getRefreshBtn() {
		// Both constructors create the button through init, so after construction this check
		// passes.
		if (mRefreshBtn == null) {
			throw new IllegalAddException("mRefreshBtn is null");
		}
		return mRefreshBtn;
	}

	public int getRefreshBtnId() {
		return mRefreshBtn.getId();
	}

}
