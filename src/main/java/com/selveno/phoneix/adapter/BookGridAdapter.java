/*
 * Grid adapter for books that binds each cover and name through a recycled ViewHolder. Status 1
 * turns on delete mode, in which books flagged isSelect get the main-color background and the
 * selected state.
 */
package com.selveno.phoneix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.BookInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * <p>
 * <b>功能描述:</b>书籍网格的适配器,状态1为删除模式,选中的书籍显示为选中
 * </p>
 */
public class BookGridAdapter extends BaseAdapter {

	private List<BookInfo> list = null;

	/**
	 * 0 is normal mode and 1 is delete mode; a change shows on screen only after
	 * notifyDataSetChanged.
	 */
	private int status = 0;

	public BookGridAdapter(List<BookInfo> bookInfos) {
		this.list = bookInfos;
	}

	public List<BookInfo> getList() {
		return list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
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

		// Only a new cell is inflated and injected; a recycled cell reuses the holder stored in
		// its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_book_grid, null, false);
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo info = list.get(position);

		holder.tvName.setText(info.bookName);
		ApplicationContext.imageLoader.displayImage(info.bookImg, holder.ivCover, ApplicationContext.options);
		// 删除模式下选中的书籍
		boolean select = status == 1 && info.isSelect;
		holder.lltItem.setSelected(select);
		// Both the selected state and the background are set on every bind, which clears whatever
		// a recycled cell showed before.
		holder.lltItem.setBackgroundColor(select ? parent.getContext().getResources().getColor(R.color.main_color)
				: Color.TRANSPARENT);

		return convertView;
	}

	/**
	 * InjectUtils fills these fields from the ViewInject ids in item_book_grid.
	 */
	class ViewHolder {

		@ViewInject(R.id.iv_book_grid)
		ImageView ivCover = null;

		@ViewInject(R.id.llt_grid_item)
		LinearLayout lltItem = null;

		@ViewInject(R.id.tv_book_name)
		TextView tvName = null;
	}
}
