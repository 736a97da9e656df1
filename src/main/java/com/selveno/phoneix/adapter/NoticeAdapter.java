/*
 * List adapter for notices. Each row shows the title, grey when the local database records the
 * notice as read for userId and black otherwise, plus the sender and date. Mode 1 shows a delete
 * icon on every row; the icon's tag holds that row's notice, and its clicks go to the listener set
 * by setListener.
 */
package com.selveno.phoneix.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.DateUtils;
import com.selveno.phoneix.R;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.NoticeInfo;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ViewInject;

import java.util.Date;
import java.util.List;

/**
 * 通知列表的适配器,已读的通知显示为已读;模式1为删除模式,每行显示删除按钮
 */
public class NoticeAdapter extends BaseAdapter {

	private List<NoticeInfo> list = null;

	/**
	 * Paired with each noticeId to look up read state in the local database.
	 */
	private String userId;

	private View.OnClickListener listener = null;

	/**
	 * 0 is normal and 1 is delete mode; a change takes effect on the next bind.
	 */
	private int mode = 0;

	public NoticeAdapter(List<NoticeInfo> list, String userId) {
		this.list = list;
		this.userId = userId;
	}

	public List<NoticeInfo> getList() {
		return list;
	}

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	public int getMode() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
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
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_notice, null, false);
			InjectUtils.inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NoticeInfo info = list.get(position);

		holder.tvTitle.setText(info.title);
		// 已读的通知标题显示为灰色
		holder.tvTitle.setTextColor(SQLiteUtils.existNotices(parent.getContext(), info.noticeId, userId) ? Color.GRAY
				: Color.BLACK);
		// For example, a time of "60" becomes 60000 ms. A null or non-numeric time makes parseLong
		// throw, and the catch leaves the from-and-time line empty.
		try {
			// time为秒
			String time = DateUtils.dateToString(new Date(Long.parseLong(info.time) * 1000), "yyyy-MM-dd");
			// realname and the yyyy-MM-dd date fill the two arguments of the from-and-time string.
			holder.tvTime.setText(parent.getContext().getString(R.string.activity_notice_from_and_time,
					info.realname, time != null ? time : ""));
		} catch (Exception e) {
			holder.tvTime.setText("");
		}
		// The tag is set on every bind, so the listener always gets this row's notice, even in a
		// recycled view.
		holder.ivDelete.setTag(info);
		holder.ivDelete.setOnClickListener(listener);
		// Any mode other than 1 hides the icon.
		holder.ivDelete.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

		return convertView;
	}

	class ViewHolder {

		@ViewInject(R.id.tv_notice_title)
		TextView tvTitle = null;

		@ViewInject(R.id.tv_notice_from_and_time)
		TextView tvTime = null;

		@ViewInject(R.id.iv_item_right)
		ImageView ivDelete = null;
	}
}
