/*
 * Shows home-page sections as rows, each with a title, a "more" icon and a grid of books that does
 * not scroll on its own. Each inflated row owns one BookGridAdapter, whose list is refilled with
 * the section's books on every bind. Tapping a book opens the details screen with the book's id
 * and name. Tapping "more" goes to the listener given to the constructor, with the row's
 * HomeItemInfo as the view's tag.
 */
package com.selveno.phoneix.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.HomeItemInfo;
import com.selveno.phoneix.views.NoScrollGridView;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.ArrayList;
import java.util.List;

public class HomeAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private List<HomeItemInfo> list = null;

	private View.OnClickListener listener = null;

	public HomeAdapter(List<HomeItemInfo> list, View.OnClickListener listener) {
		this.list = list;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		if (list != null && position < list.size() && position >= 0)
			return list.get(position);
		else
			return null;
	}

	public List<HomeItemInfo> getList() {
		return list;
	}

	/**
	 * Appends into the list held by reference, so the caller's original list changes too. Does
	 * nothing when either list is null, and does not refresh the view.
	 */
	public void addList(List<HomeItemInfo> list) {
		if (list != null && this.list != null)
			this.list.addAll(list);
	}

	/**
	 * Replaces the reference without notifying, so callers must call notifyDataSetChanged
	 * themselves.
	 */
	public void setList(List<HomeItemInfo> list) {
		this.list = list;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_home_list, null);
			InjectUtils.inject(holder, convertView);

			// Each inflated row gets its own grid adapter only once; recycled rows keep it and
			// only its contents change.
			holder.grid.setAdapter(new BookGridAdapter(new ArrayList<BookInfo>()));
			holder.grid.setOnItemClickListener(this);

			holder.ivMore.setOnClickListener(listener);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		HomeItemInfo info = list.get(position);

		holder.tvName.setText(info.bookTypeName);
		BookGridAdapter adapter = (BookGridAdapter) holder.grid.getAdapter();
		// The tag is reset on every bind, so the shared "more" listener reads the section now
		// shown, not one left from a recycled row.
		holder.ivMore.setTag(info);
		// The grid's list is cleared before the section's books are copied in, so a recycled row
		// does not keep the previous section's books.
		adapter.getList().clear();
		adapter.getList().addAll(info.bookInfos);
		adapter.notifyDataSetChanged();

		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.tv_cate_name)
		TextView tvName = null;

		@ViewInject(R.id.iv_more)
		ImageView ivMore = null;

		@ViewInject(R.id.noscrollgrid)
		NoScrollGridView grid = null;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// parent is the inner grid, whose adapter supplies BookInfo items. The book's id and name
		// go into the bundle for the details screen.
		BookInfo bookInfo = (BookInfo) parent.getAdapter().getItem(position);
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookInfo.bookId);
		bundle.putString("bookName", bookInfo.bookName);
		ApplicationContext.showRssDetails(view.getContext(), bundle);
	}
}
