/*
 * Stand-in for a page of the payment library's window (billing; not rebuilt): shows its name in
 * the container it is given.
 */
package com.alipay.android.mini.window.sdk;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alipay.android.app.exception.AppErrorException;

public class MiniPage {
	public final String name;

	public MiniPage(String name) {
		this.name = name;
	}

	public void show(Activity activity, ViewGroup container) throws AppErrorException {
		TextView view = new TextView(activity);
		view.setText(name);
		container.removeAllViews();
		container.addView(view);
	}
}
