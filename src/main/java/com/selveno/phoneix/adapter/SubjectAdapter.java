/*
 * Shows each LessionInfo as a one-line row with its name, and marks selected items with the
 * selected state and the main colour instead of black. Rows are recycled: each newly inflated row
 * gets one injected ViewHolder, kept in its tag and rebound on every call. getList returns the
 * same list object the adapter reads, not a copy.
 */
package com.selveno.phoneix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.phoneix.R;
import com.selveno.phoneix.model.LessionInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 科目和年级筛选列表的适配器,选中的一项显示为选中
 */
public class SubjectAdapter extends BaseAdapter {

	private List<LessionInfo> list = null;

	public SubjectAdapter(List<LessionInfo> list) {
		this.list = list;
	}

	public List<LessionInfo> getList() {
		return list;
	}

	public int getCount() {
		// A null list counts as zero rows, so the list view asks getItem and getView for no
		// position.
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an item's id changes when items before it are added
		// or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			// The row is not attached here because the list view adds the returned row itself.
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_subject_item, null, false);
			// Fills the holder's annotated field from the row once, so recycled rows skip the view
			// lookup.
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		LessionInfo info = list.get(position);

		holder.tvName.setText(info.name);
		// State and colour are set on every bind, because a recycled row otherwise keeps the
		// previous item's look.
		holder.tvName.setSelected(info.isSelect);
		holder.tvName.setTextColor(info.isSelect ? parent.getContext().getResources().getColor(R.color.main_color)
				: Color.BLACK);

		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.tv_subject_name)
		TextView tvName = null;
	}
}
