// Stand-in for MuPDF's com.artifex.mupdf.view.ReaderView, which no registry here serves: takes
// the whole space offered to it, shows its adapter's current page at that size, and pans it on a
// scroll gesture.
package com.artifex.mupdf.view;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

public class ReaderView extends FrameLayout {
	private final GestureDetector gestureDetector;

	public ReaderView(Context context) {
		super(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				return ReaderView.this.onScroll(e1, e2, distanceX, distanceY);
			}
		});
	}

	/** 显示第一页 */
	public void setAdapter(Adapter adapter) {
		if (adapter.getCount() > 0)
			onMoveToChild(adapter.getView(0, null, this), 0);
	}

	/** 换到第 i 页的视图 */
	protected void onMoveToChild(View view, int i) {
		removeAllViews();
		addView(view);
	}

	/** 占满父布局给的空间; 页面 (match_parent) 随之同大 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.EXACTLY));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return gestureDetector.onTouchEvent(event);
	}

	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		scrollBy((int) distanceX, (int) distanceY);
		return true;
	}
}
