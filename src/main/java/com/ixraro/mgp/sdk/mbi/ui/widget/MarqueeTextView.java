/*
 * A TextView that always reports itself focused, so focus-dependent behaviour such as marquee
 * scrolling runs without real focus.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {
	
	 public boolean isFocused() {
	  return true;
	}

	 /**
	  * Left empty, so the superclass focus handling never runs for this view.
	  */
	 @Override 
	 protected void onFocusChanged(boolean focused, int direction, 
	           Rect previouslyFocusedRect) {
		 
	  }
	
	
	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs, defStyle);
	}

}
