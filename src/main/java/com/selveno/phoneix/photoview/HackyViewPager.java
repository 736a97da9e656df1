/*
 * A ViewPager that catches IllegalArgumentException from its intercept step and then declines to
 * intercept, so the touch event goes on to the child.
 */
package com.selveno.phoneix.photoview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 图片浏览的ViewPager,忽略多点触控时拦截事件抛出的IllegalArgumentException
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
			// Returning false leaves the gesture with the child view.
			return false;
		}
	}
}
