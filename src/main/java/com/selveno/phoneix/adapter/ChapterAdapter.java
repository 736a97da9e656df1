/*
 * List adapter that shows each chapter's name in a single TextView and reuses rows through a
 * ViewHolder stored in the view's tag.
 */
package com.selveno.phoneix.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.phoneix.R;
import com.selveno.phoneix.model.ChapterInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 书籍章节列表的适配器
 */
public class ChapterAdapter extends BaseAdapter {

	private List<ChapterInfo> list = null;

	public ChapterAdapter(List<ChapterInfo> list) {
		this.list = list;
	}

	public List<ChapterInfo> getList() {
		return list;
	}

	public int getCount() {
		// A null list gives an empty list view instead of an exception.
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

		// Only a new row is inflated and injected; recycled rows fetch their holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_chapter, null, false);
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.tvName.setText(list.get(position).getChaptername());

		return convertView;
	}

	/**
	 * Injected from item_list_chapter by InjectUtils, so the id must exist in that layout.
	 */
	class ViewHolder {

		@ViewInject(R.id.tv_book_name)
		TextView tvName = null;
	}
}
