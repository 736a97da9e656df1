/*
 * List adapter for search results. Each row shows a book's cover, name, author, grade and
 * publisher; the last three are placed into formatted string resources.
 */
package com.selveno.phoneix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.BookInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.List;

/**
 * 搜索结果列表的适配器
 */
public class SearchAdapter extends BaseAdapter {

	private List<BookInfo> books = null;

	public SearchAdapter(List<BookInfo> books) {
		this.books = books;
	}

	public List<BookInfo> getBooks() {
		return books;
	}

	public int getCount() {
		// A null list reports no rows.
		return books == null ? 0 : books.size();
	}

	public Object getItem(int position) {
		return books.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		// New rows are inflated and injected once and then tagged with their holder; recycled rows
		// read the holder back.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.p_search_result_item, null, false);
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BookInfo info = books.get(position);
		Context context = parent.getContext();

		holder.tvName.setText(info.bookName);
		// Author, grade and publisher each fill the format argument of their own string resource.
		holder.tvAuthor.setText(context.getString(R.string.activity_search_author, info.author));
		holder.tvGrade.setText(context.getString(R.string.activity_search_grade, info.gradeName));
		holder.tvPublisher.setText(context.getString(R.string.activity_search_publisher, info.publish));
		// The cover is loaded through the app-wide image loader with its shared display options.
		ApplicationContext.imageLoader.displayImage(info.bookImg, holder.ivCover, ApplicationContext.options);

		return convertView;
	}

	/**
	 * InjectUtils fills these fields from p_search_result_item using the ViewInject ids.
	 */
	class ViewHolder {

		@ViewInject(R.id.iv_cover)
		ImageView ivCover = null;

		@ViewInject(R.id.tv_book_name)
		TextView tvName = null;

		@ViewInject(R.id.tv_book_author)
		TextView tvAuthor = null;

		@ViewInject(R.id.tv_book_grade)
		TextView tvGrade = null;

		@ViewInject(R.id.tv_book_publisher)
		TextView tvPublisher = null;
	}
}
