/*
 * Keeps one shared holder, created lazily, for a single toolbar that callers create, show and
 * destroy; show and destroy do nothing when no toolbar exists.
 */
package com.ixraro.mgp.sdk.mbi.utils;

import android.content.Context;

import com.nd.commplatform.gc.widget.NdToolBar;

public  class MGP91ToolBar {
    public static	MGP91ToolBar 	mInstance 		= null;
	private NdToolBar mTtoolBar ;
	
	private MGP91ToolBar(){}
	
	public static MGP91ToolBar getInstance() {
		if (mInstance == null) {
			mInstance = new MGP91ToolBar();
		}
		return mInstance;
	}
	
	public void CreatTtoolBar(Context context) {
		mTtoolBar = NdToolBar.create(context, 4);

	}
	
	public void showTtoolBar() {
		if(mTtoolBar!=null){
			mTtoolBar.show(); 
		}
	}
	
	public void destroyTtoolBar() {
		if(mTtoolBar!=null){
			mTtoolBar.recycle(); 
			// Clearing the reference makes later show calls no-ops until CreatTtoolBar runs again.
			mTtoolBar = null;
		}

	}
}
