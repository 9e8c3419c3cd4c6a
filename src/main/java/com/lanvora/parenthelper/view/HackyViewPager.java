/*
 * Extends ViewPager only to wrap its touch interception: both constructors pass straight to the
 * superclass, and an IllegalArgumentException thrown while intercepting is logged instead of
 * propagated.
 */
package com.lanvora.parenthelper.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * PhotoView 多点缩放时 ViewPager 会抛 IllegalArgumentException，这里忽略它
 */
public class HackyViewPager extends ViewPager {

	public HackyViewPager(Context context) {
		super(context);
	}

	public HackyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Returning false means the pager does not intercept, so the event goes on to the
			// child view.
			return false;
		}
	}

}
