/*
 * Shows a list of two recharge options, phone card and game card, each paired with a fragment tag.
 * Tapping a row asks CYMGPaymentActivity to switch to that row's fragment and hands it this
 * fragment's arguments Bundle. The back button in the title returns through goback. initView must
 * run before initData, because initData fills the tip text and sets the adapter on the list found
 * there.
 */
package com.ixraro.mgp.sdk.mbi.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.ixraro.mgp.sdk.mbi.R;
import com.ixraro.mgp.sdk.mbi.entity.RechargeCenterItem;
import com.ixraro.mgp.sdk.mbi.log.CYLog;
import com.ixraro.mgp.sdk.mbi.pay.adapter.RechargeCenterAdapter;
import com.ixraro.mgp.sdk.mbi.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值中心
 * */
public class CYMGRechargeCenterFragment extends BaseFragment implements
		View.OnClickListener {

	/**
	 * Set in onAttach, which runs before onCreateView, so the adapter and the activity casts can
	 * use it.
	 */
	private Activity mActivity;

	private CYLog log = CYLog.getInstance();
	private Bundle mBundle;
	/*标题*/
	private View mTitle;
	private TextView mTitleTv;// 标题的文字
	private ImageButton mBackIBtn;// 左上按钮(返回)
	private Button mServiceBtn;// 右上按钮
	private ImageButton mServiceImgBtn;// 右上按钮
	private TextView mTipTv;
	/*控件*/
	private ListView mRechargeCenterLv;// 充值种类容器

	private List<RechargeCenterItem> mRechargeCenterList;


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.mgp_payment_recharge_center,
				null);
		initTitle(rootView);
		initView(rootView);
		initData();
		initEvent();
		return rootView;
	}


	private void initTitle(View rootView) {
		mTitle = rootView.findViewById(R.id.mgp_payment_recharge_center_title);
		mBackIBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_left_ibtn);
		mTitleTv = (TextView) mTitle.findViewById(R.id.mgp_title_tv);
		mTitleTv.setText(R.string.mgp_title_tv_charge_center);
		mServiceBtn = (Button) mTitle.findViewById(R.id.mgp_title_right_btn);
		mServiceImgBtn = (ImageButton) mTitle.findViewById(R.id.mgp_title_right_imgbtn);
		mServiceBtn.setVisibility(View.GONE);
		mServiceImgBtn.setVisibility(View.GONE);
	}

	private void initView(View rootView) {
		mRechargeCenterLv = (ListView) rootView
				.findViewById(R.id.mgp_recharge_center_lv);
		mTipTv = (TextView) rootView.findViewById(R.id.mgp_recharge_center_tip);
	}



	@Override
	protected void initData() {
		mBundle = this.getArguments();
		// Html.fromHtml renders the markup in the string resource as styled text in the tip.
		mTipTv.setText(Html.fromHtml(getString(R.string.mgp_payment_charge_center_info2)));
		mRechargeCenterList = new ArrayList<RechargeCenterItem>();
		RechargeCenterItem item0 = new RechargeCenterItem();

		item0.setImageId(R.drawable.mgp_payment_way_phone_card);
		item0.setChagrgeType(getString(R.string.mgp_payment_charge_center_mobile));
		item0.setChargeInfo(getString(R.string.mgp_payment_charge_center_mobile_info));
		// The tag is the name changeFragment receives when this row is tapped, so it must match a
		// fragment name the activity handles.
		item0.setFragmentTag("PaymentWayPhoneCardFragment");
		RechargeCenterItem item1 = new RechargeCenterItem();
		item1.setImageId(R.drawable.mgp_payment_way_game_card);
		item1.setChagrgeType(getString(R.string.mgp_payment_charge_center_game));
		item1.setChargeInfo(getString(R.string.mgp_payment_charge_center_game_info));
		item1.setFragmentTag("PaymentWayGameCardFragment");
		// Insertion order sets list positions: position 0 is the phone card row and position 1 the
		// game card row, which onItemClick uses as an index.
		mRechargeCenterList.add(item0);
		mRechargeCenterList.add(item1);
		RechargeCenterAdapter adapter = new RechargeCenterAdapter(
				mActivity, mRechargeCenterList);
		mRechargeCenterLv.setAdapter(adapter);
	}


	@Override
	protected void initEvent() {
		mBackIBtn.setOnClickListener(this);
		mRechargeCenterLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapter, View view, int pos,
					long id) {
				// pos indexes this same list, so the row shown and the fragment opened always
				// match; the arguments Bundle is passed along as is.
				if (mRechargeCenterList != null) {
					((CYMGPaymentActivity) mActivity).changeFragment(
							mRechargeCenterList.get(pos).getFragmentTag(),
							mBundle);
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Only the back button is registered with this listener, so the other views never reach
		// this method.
		if (v.getId() == R.id.mgp_title_left_ibtn) {
			((CYMGPaymentActivity) mActivity).goback();
		} 
	}
}
