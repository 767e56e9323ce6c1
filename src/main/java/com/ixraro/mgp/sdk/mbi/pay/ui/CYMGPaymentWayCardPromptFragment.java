/*
 * Shows a prompt screen after a phone card or game card payment and lets the user confirm it. The
 * title bar shows only the title text, chosen from the "type" argument, and two HTML-formatted
 * prompt strings fill the body. When the user taps the commit button, the fragment reads uid,
 * goods item and order id from its arguments. It then returns the host activity to its payment
 * fragment and reports the payment as successful through CYMGPayHelper.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.entity.GoodsItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.platform.CYMGPayHelper;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;
import com.ixraro.mgp.sdk.mbi.utils.SystemUtils;

/**
 * 话费卡、游戏卡支付提示界面
 */
public class CYMGPaymentWayCardPromptFragment extends BaseFragment implements View.OnClickListener {
	private CYLog log = CYLog.getInstance();
	/**
	 * Set in onAttach and cast to CYMGPaymentActivity in onClick, so the fragment must be hosted
	 * by that activity.
	 */
	private Activity mActivity;

	private View mTitle;

	private TextView mTitleTv;
	private ImageButton mBackIBtn;
	private Button mRightBtn;
	private ImageButton mServiceImgBtn;

	private TextView mPromptTv1;
    private TextView mPromptTv2;

	private Button mCommitBtn;

	/**
	 * Arguments kept from initData so that onClick can read "uid", "goods_item" and "order_id"
	 * later.
	 */
	private Bundle mBundle;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mgp_payment_way_card_prompt,
				container, false);
		// The view lookups must run first, because initData writes into the title and prompt views
		// and initEvent attaches a listener to the commit button.
		initTitle(view);
		initView(view);
		initData();
		initEvent();
		return view;
	}

	public void onResume() {
		super.onResume();
		// Hides the soft keyboard on every resume.
		SystemUtils.dissmisSoftInput(mActivity);
	}

	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	public void onDestroy() {
		super.onDestroy();
	}

	private void initTitle(View view) {
		mTitle = view.findViewById(R.id.mgp_payment_way_card_prompt_title);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mTitleTv.requestFocus();
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mRightBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		mServiceImgBtn = (ImageButton) mTitle
				.findViewById(R.id.mgp_title_right_imgbtn);

		// Hides the back, right and service controls, so the title bar shows only its text.
		mBackIBtn.setVisibility(View.GONE);
		mRightBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.GONE);
	}

	private void initView(View view) {
        mCommitBtn = (Button)view.findViewById(R.id.mgp_payment_way_card_prompt_btn);
        mPromptTv1 = (TextView)view.findViewById(R.id.mgp_payment_way_card_prompt_TextView1);
        mPromptTv2 = (TextView)view.findViewById(R.id.mgp_payment_way_card_prompt_TextView2);
	}

    /**
     * 根据卡类型设置标题，并显示提示文字。
     */
	protected void initData() {
        // The arguments must be set before the view is created, or the getString call below throws
        // a NullPointerException.
        mBundle = getArguments();
        String type = mBundle.getString("type");
        // A missing type, or one other than "phone" or "game", leaves the layout's default title
        // text.
        if ("phone".equals(type)) {
            mTitleTv.setText(R.string.mgp_title_tv_payment_way_phone_card);
        }else if ("game".equals(type)) {
            mTitleTv.setText(R.string.mgp_title_tv_payment_way_game_card);
        }
        // Html.fromHtml turns markup in the string resources into styled text.
        mPromptTv1.setText(Html.fromHtml(getString(R.string.mgp_payment_way_card_prompt_tv2)));
        mPromptTv2.setText(Html.fromHtml(getString(R.string.mgp_payment_way_card_prompt_tv3)));
	}

	protected void initEvent() {
        mCommitBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The commit button is the only view given this listener.
		if (v.getId() == R.id.mgp_payment_way_card_prompt_btn) {
            String uid = mBundle.getString("uid");
            GoodsItem goodsItem = (GoodsItem)mBundle.getSerializable("goods_item");
            String orderId = mBundle.getString("order_id");
            ((CYMGPaymentActivity) mActivity).back2PaymentFragment();
            CYMGPayHelper.getInstance().paySuccess(uid,goodsItem,orderId);
		}
	}

	private SpannableStringBuilder getTextPortionColorStyle(String text,
			int color, int start, int end) {
		SpannableStringBuilder str = new SpannableStringBuilder(text);
		str.setSpan(new ForegroundColorSpan(color), start, end,
				Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		return str;
	}

}
