/*
 * A progress dialog showing a loading message that a touch outside cannot dismiss; the Back key
 * closes the page behind it instead of only the dialog.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;

import com.ixraro.mgp.sdk.mbi.R;

public class WaitingDialog extends ProgressDialog implements DialogInterface.OnKeyListener {
	/**
	 * Must be an Activity, because onKey casts it to one.
	 */
	private Context mContext;

	public WaitingDialog(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
		init();
	}

	private void init() {
		this.setCanceledOnTouchOutside(false);
		this.setOnKeyListener(this);
		this.setMessage(mContext.getString(R.string.mgp_loading));
	}

	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		boolean handled = false;
		// Only the key up acts, so one press of Back closes one page.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
			Activity mActivity = (Activity) mContext;
			// A FragmentActivity pops one fragment if its back stack has entries and finishes only
			// when the stack is empty; any other Activity finishes directly.
			if (mActivity instanceof FragmentActivity) {
				FragmentActivity fmActivity = (FragmentActivity) mActivity;
				FragmentManager manager = fmActivity.getSupportFragmentManager();
				int backFragNum = manager.getBackStackEntryCount();
				if (backFragNum == 0) {
					fmActivity.finish();
					handled = true;
				} else {
					manager.popBackStack();
					handled = true;
				}
			} else {
				mActivity.finish();
				handled = true;
			}
		}
		// False for every other key and for the Back key press itself, so those keep their default
		// handling.
		return handled;
	}
}
