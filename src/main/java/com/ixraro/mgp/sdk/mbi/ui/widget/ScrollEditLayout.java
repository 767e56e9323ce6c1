/*
 * A ScrollView meant to sit inside another scrolling parent: it claims each touch gesture so the
 * parent does not intercept it, and hands control back once the gesture ends or the content
 * reaches its top or bottom. onTouchEvent reads the height of the stored LinearLayout, so
 * setLinearLayout must be called before a move gesture arrives.
 */
package com.ixraro.mgp.sdk.mbi.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;

public class  ScrollEditLayout extends ScrollView {
    /**
     * The scrolled content; its height minus this view's height gives the largest scroll offset.
     */
    private LinearLayout linearLayout;    
    /**
     * Only stored and returned here; the intercept requests go to getParent(), not to this field.
     */
    private ScrollView   parent_scrollview;    

   

	public LinearLayout getLinearLayout() {
        return linearLayout;
    }

    public void setLinearLayout(LinearLayout linearLayout) {
        this.linearLayout = linearLayout;
    }

    public ScrollView getParent_scrollview() {
		return parent_scrollview;
	}

	public void setParent_scrollview(ScrollView parent_scrollview) {
		this.parent_scrollview = parent_scrollview;
	}
    public ScrollEditLayout(Context context) {
        super(context);
    }
    
    public ScrollEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public ScrollEditLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // This runs on every event before onTouchEvent, so a release made during one move lasts
        // only until the next event is dispatched; the parent can intercept that next event
        // because it checks before this view does.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);  
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // The gesture is over, so the parent may intercept again.
            getParent().requestDisallowInterceptTouchEvent(false);
            break;
        case MotionEvent.ACTION_DOWN:
            // 禁止Parent ScrollView的触摸事件
            getParent().requestDisallowInterceptTouchEvent(true);
            break;
        case MotionEvent.ACTION_MOVE:
            int scroller = getScrollY();
            float linearLayout_Height = linearLayout.getHeight();
            float scroll_Height = this.getHeight();
            // For example, content 1200px tall in a 400px view gives 800, so scrollY 800 means the
            // content is scrolled to its bottom.
            float max_scroller = linearLayout_Height - scroll_Height;
            // At either end this view cannot scroll further, so the parent is allowed to take the
            // next move and scroll itself.
            if (scroller <= 0) {
            	getParent().requestDisallowInterceptTouchEvent(false);
            } else if (scroller == max_scroller) {
            	getParent().requestDisallowInterceptTouchEvent(false);
            }
        }
        return super.onTouchEvent(event);
    }
}
