/*
 * Pager adapter for an image viewer. Each page is a new ImageView that loads one URL through the
 * shared image loader and is scaled to fit inside the page.
 */
package com.selveno.phoneix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.selveno.phoneix.ApplicationContext;

import java.util.List;

/**
 * 图片浏览的适配器,一页一张图片
 */
public class SamplePagerAdapter extends PagerAdapter {

	private List<String> urls = null;

	public SamplePagerAdapter(List<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so an identity comparison is
		// enough.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView view = new ImageView(container.getContext());
		view.setScaleType(ImageView.ScaleType.FIT_CENTER);
		ApplicationContext.imageLoader.displayImage(urls.get(position), view, ApplicationContext.options);
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the view releases the page once the pager drops it.
		container.removeView((View) object);
	}
}
