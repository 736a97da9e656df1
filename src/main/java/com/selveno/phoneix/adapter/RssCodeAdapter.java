/*
 * Shows subscribed nodes in a three-column grid of covers with names. Cover size is worked out
 * from the screen width when a cell is first inflated, and each bind cancels any pending load for
 * that cell before choosing a new image. Nodes of type 1 load their picture from the con URL
 * through the shared loader, or clear it when con is empty; any other type shows the default video
 * drawable. The inner listener class holds another sizing rule that stretches a loaded bitmap to a
 * third of the padded screen width.
 */
package com.selveno.phoneix.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.WindowUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.NodeInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

/**
 * <p>
 * <b>功能描述:</b>已订阅列表的适配器,
 * </p>
 */
public class RssCodeAdapter extends BaseAdapter {

	private List<NodeInfo> list = null;

	public RssCodeAdapter(List<NodeInfo> bookInfos) {
		this.list = bookInfos;
	}

	public List<NodeInfo> getList() {
		return list;
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_grid, null, false);
			InjectUtils.inject(holder, convertView);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.ivCover.getLayoutParams();

			int itemWidth = (int) ((WindowUtils.getWidth()
					- parent.getContext().getResources()
					.getDimensionPixelSize(R.dimen.activity_rss_grid_spacing) * 4 - parent
					.getContext().getResources().getDimensionPixelSize(R.dimen.line_height) * 6) / 3);

			params.width = itemWidth;
			// Height is 1.1 times the width, truncated, so 342 gives 376. The size is only set
			// when a cell is inflated, and recycled cells keep it.
			params.height = (int) (params.width * 1.1f);
			holder.ivCover.setLayoutParams(params);

			holder.tvName.setTextSize(TypedValue.COMPLEX_UNIT_PX, parent.getContext().getResources()
					.getDimensionPixelSize(R.dimen.text_small));

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NodeInfo codeInfo = list.get(position);

		holder.tvName.setText(codeInfo.charpterName);
		// 复用的行不再接收上一项未完成的封面
		ApplicationContext.imageLoader.cancelDisplayTask(holder.ivCover);
		// Type 1 nodes show the image at the con URL; any other type gets the default video
		// picture.
		if (codeInfo.type == 1) {
			if (!TextUtils.isEmpty(codeInfo.con)) {
				ApplicationContext.imageLoader.displayImage(codeInfo.con, holder.ivCover, ApplicationContext.options);
			} else {
				// Clears the cover so a recycled cell does not keep the previous item's image.
				holder.ivCover.setImageBitmap(null);
			}
		} else {
			holder.ivCover.setImageResource(R.drawable.bg_default_video_resource);
		}

		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.iv_book_grid)
		ImageView ivCover = null;

		@ViewInject(R.id.llt_grid_item)
		LinearLayout lltItem = null;

		@ViewInject(R.id.tv_book_name)
		TextView tvName = null;
	}

	/**
	 * Resizes the target ImageView to a third of the padded screen width, keeping the bitmap's
	 * aspect ratio, and stretches the image to fill that size.
	 */
	class MyImageLoadListener implements ImageLoadingListener {

		@Override
		public void onLoadingCancelled(String arg0, View arg1) {
		}

		@Override
		public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
			int screenWith = (int) (WindowUtils.getWidth()
					- arg1.getContext().getResources().getDimension(R.dimen.activity_book_padding) * 2 - arg1
							.getContext().getResources().getDimension(R.dimen.activity_search_hot_key_spacing) * 2);

			screenWith = screenWith / 3;

			// Keeps the width at one pixel or more.
			screenWith = screenWith == 0 ? 1 : screenWith;

			final int intrinsicWidth = arg2.getWidth();

			// Returns early when the bitmap has no width, so the division below never divides by
			// zero.
			if (intrinsicWidth <= 0) {
				return;
			}

			int intrinsicHeight = arg2.getHeight();

			// Width 340 with a 200 x 300 bitmap gives 340 * 300 / 200 = 510. Multiplying before
			// dividing keeps integer precision.
			int height = screenWith * intrinsicHeight / intrinsicWidth;

			((ImageView) arg1).setLayoutParams(new LinearLayout.LayoutParams(screenWith, height));
			((ImageView) arg1).setScaleType(ImageView.ScaleType.FIT_XY);
		}

		@Override
		public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
		}

		@Override
		public void onLoadingStarted(String arg0, View arg1) {
		}

	}

}
