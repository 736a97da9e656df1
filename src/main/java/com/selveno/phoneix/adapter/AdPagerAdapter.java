/*
 * Pager adapter for a looping recommendation carousel. It reports a near-endless page count and
 * maps each page to a recommendation by remainder. Each page is a new ImageView tagged with its
 * recommendation, and its clicks go to the shared listener.
 */
package com.selveno.phoneix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.model.RecommendInfo;

import java.util.List;

/**
 * 首页推荐轮播的适配器,页数无限,位置对推荐数取余
 */
public class AdPagerAdapter extends PagerAdapter {

	private List<RecommendInfo> list = null;

	private View.OnClickListener listener = null;

	public AdPagerAdapter(List<RecommendInfo> list, View.OnClickListener listener) {
		this.list = list;
		this.listener = listener;
	}

	public List<RecommendInfo> getList() {
		return list;
	}

	@Override
	public int getCount() {
		// A null or empty list reports 0 pages, so instantiateItem never divides by a size of
		// zero.
		return list == null || list.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// With 3 recommendations, page 7 shows index 7 % 3 = 1.
		RecommendInfo info = list.get(position % list.size());
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_XY);
		// The click listener reads the tapped recommendation from this tag.
		view.setTag(info);
		view.setOnClickListener(listener);
		ApplicationContext.imageLoader.displayImage(info.pic, view, ApplicationContext.options);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getItemPosition(Object object) {
		// 数据更新后重建所有页面
		return POSITION_NONE;
	}
}
