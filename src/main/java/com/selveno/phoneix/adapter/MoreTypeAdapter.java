/*
 * List adapter for the book categories at the top of the more page. Each row shows the category
 * name, selected and drawn in the main color when its isSelect flag is set, and black otherwise.
 */
package com.selveno.phoneix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selveno.phoneix.R;
import com.selveno.phoneix.model.BookType;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 更多页面顶部分类的适配器,选中的分类显示为选中
 */
public class MoreTypeAdapter extends BaseAdapter {

	private List<BookType> list = null;

	public MoreTypeAdapter(List<BookType> list) {
		this.list = list;
	}

	public List<BookType> getList() {
		return list;
	}

	public int getCount() {
		// A null list shows no rows.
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

		// New rows are inflated and injected once; recycled rows reuse the holder from their tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_more_top_item, null, false);
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookType type = list.get(position);

		holder.tvName.setText(type.bookTypeName);
		// The selected state and color are set for every row, so a recycled row never keeps an
		// earlier category's highlight.
		holder.tvName.setSelected(type.isSelect);
		holder.tvName.setTextColor(type.isSelect ? parent.getContext().getResources().getColor(R.color.main_color)
				: Color.BLACK);

		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.tv_main_type)
		TextView tvName = null;
	}
}
