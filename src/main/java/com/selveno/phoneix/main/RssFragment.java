/*
 * Lists the logged-in user's subscribed books in a paged pull-to-refresh grid and lets the user
 * select several to unsubscribe in one request. initView reads the saved user object and goes to
 * login if there is none; otherwise it sets up the header and calls initGrid, which wires refresh
 * and posts the first page. The adapter status switches between browsing (0), where a tap opens
 * details, and selecting (1), where a tap toggles the item's isSelect; the header buttons flip
 * between the two. success handles tag "1" by appending a page and tag "2" by removing the
 * selected items.
 */
package com.selveno.phoneix.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseFragment;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.BookGridAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.handler.GetCodeHandler;
import com.selveno.phoneix.net.handler.GetSearchResultHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

public class RssFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.gv_rss_book)
	PullToRefreshGridView gvBook;
	private GridView mGridView;
	private BookGridAdapter adapter;
	/**
	 * One-based page sent with every list request; pull-up increments it, pull-down resets it, and
	 * failures step it back.
	 */
	private int page = 1;
	/**
	 * Set only by initView; every request reads user.userId, so initGrid must run after it is set.
	 */
	private UserInfo user = null;
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.tv_action_right)
	TextView tvRight;
	@ViewInject(R.id.btn_delete_many)
	Button btnDelete;

	@Override
	public int getViewLayout() {
		return R.layout.fragment_rss;
	}

	@Override
	protected void initView(ViewGroup parent) {
		super.initView(parent);
		Object userObj = SerializeUtils
				.readObject(ApplicationContext.getUserObjFile(mContext));
		// Without a saved user the fragment jumps to login and skips the rest of setup, so the
		// grid and adapter are never created.
		if (userObj == null) {
			ApplicationContext.jumpLogin(mContext);
			return;
		}
		user = (UserInfo) userObj;
		tvTitle.setText(R.string.activity_rss_title);
		ivLeft.setVisibility(View.INVISIBLE);
		ivRight.setImageResource(R.drawable.btn_rss_delete_right);
		tvRight.setText(R.string.activity_rss_delete_cancel);
		tvRight.setVisibility(View.INVISIBLE);
		initGrid();
	}

	@OnClick({ R.id.iv_action_right, R.id.tv_action_right,
			R.id.btn_delete_many })
	public void onClick(View v) {
		switch (v.getId()) {
		// Entering selection mode: the adapter status becomes 1, the icon hides, and the cancel
		// text and delete button appear.
		case R.id.iv_action_right:
			adapter.setStatus(1);
			v.setVisibility(View.INVISIBLE);
			tvRight.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.VISIBLE);
			break;
		// Leaving selection mode clears every item's isSelect and redraws, so no stale marks
		// remain.
		case R.id.tv_action_right:
			adapter.setStatus(0);
			v.setVisibility(View.INVISIBLE);
			ivRight.setVisibility(View.VISIBLE);
			btnDelete.setVisibility(View.GONE);
			changeStatus(false);
			adapter.notifyDataSetChanged();
			break;
		case R.id.btn_delete_many:
			// Selected ids are sent as a bracketed list; nothing is sent when none is selected,
			// and the reply arrives in success under tag "2".
			String goodIds = getDeleteString();
			if (!TextUtils.isEmpty(goodIds)) {
				HttpUtils.post(
						mContext,
						"http://tcode3.bookstore.example/api/tcode/updatebookorder",
						ParamsUtils.addOrCancelRss(user.userId, goodIds,
								1),
						HandlerFactory.getHandler(GetCodeHandler.class,
								new BaseNetHandler(this, "2")));
			}
			break;
		}
	}

	private void initGrid() {
		mGridView = gvBook.getRefreshableView();
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		gvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down clears the grid and reloads page 1 with the remaining filters left
				// empty.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				page = 1;
				HttpUtils.post(
						mContext,
						"http://tcode3.bookstore.example/api/tcode/getbookorderlist",
						ParamsUtils.getRssedParams(user.userId, page, "", "",
								""),
						HandlerFactory.getHandler(GetSearchResultHandler.class,
								new BaseNetHandler(RssFragment.this, "1")));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				page++;
				HttpUtils.post(
						mContext,
						"http://tcode3.bookstore.example/api/tcode/getbookorderlist",
						ParamsUtils.getRssedParams(user.userId, page, "", "",
								""),
						HandlerFactory.getHandler(GetSearchResultHandler.class,
								new BaseNetHandler(RssFragment.this, "1")));
			}
		});
		// Pulling stays off until the first success sets a mode.
		gvBook.setMode(PullToRefreshBase.Mode.DISABLED);
		gvBook.setShowIndicator(false);
		adapter = new BookGridAdapter(new ArrayList<BookInfo>());
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(this);
		HttpUtils.post(
				mContext,
				"http://tcode3.bookstore.example/api/tcode/getbookorderlist",
				ParamsUtils.getRssedParams(user.userId, page, "", "", ""),
				HandlerFactory.getHandler(GetSearchResultHandler.class,
						new BaseNetHandler(this, "1")));
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		Object[] results = (Object[]) objects;
		if ("1".equals(type)) {
			gvBook.onRefreshComplete();
			List<BookInfo> bookInfos = (List<BookInfo>) results[0];
			int total = (Integer) results[1];
			int pagesize = (Integer) results[2];
			// Both directions are enabled only if a full page arrived and items remain beyond
			// those already shown plus the new ones; for example, page size 10, total 25, 10 shown
			// and 10 new gives 20 < 25, so BOTH.
			if (bookInfos.size() >= pagesize
					&& adapter.getList().size() + bookInfos.size() < total) {
				gvBook.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				gvBook.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.getList().addAll(bookInfos);
			adapter.notifyDataSetChanged();
			// A first page resets the delete button to its plain label, since no item on it is
			// counted.
			if (page == 1) {
				btnDelete.setText(getString(R.string.activity_rss_delete));
			}
		} else if ("2".equals(type)) {
			// Selected items are gathered first and then removed with removeAll, so the list is
			// not changed while it is being iterated.
			List<BookInfo> infos = adapter.getList();
			List<BookInfo> deletes = new ArrayList<BookInfo>();
			for (BookInfo info : infos) {
				if (info.isSelect) {
					deletes.add(info);
				}
			}
			infos.removeAll(deletes);
			adapter.notifyDataSetChanged();
			btnDelete.setText(getString(R.string.activity_rss_delete));
		}
	}

	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		if ("1".equals(type)) {
			gvBook.onRefreshComplete();
		}
	}

	@Override
	public boolean failure(String type, Object objects) {
		// A failed later page steps page back so the next pull-up asks for it again.
		if ("1".equals(type) && page > 1) {
			page--;
		}
		return super.failure(type, objects);
	}
	
	@Override
	public boolean dataFailure(String type, Object objects) {
		super.dataFailure(type, objects);
		if ("1".equals(type) && page > 1) {
			page--;
		}
		// Returns false after running the base handler, ignoring the base's return value.
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// In browse mode a tap opens details; in select mode it toggles the item and relabels the
		// button with the count, so three selected items give the counted label with "3".
		if (adapter.getStatus() == 0) {
			BookInfo bookInfo = (BookInfo) adapter.getItem(position);
			Bundle bundle = new Bundle();
			bundle.putString("bookId", bookInfo.bookId);
			bundle.putString("bookName", bookInfo.bookName);
			ApplicationContext.showRssDetails(mContext, bundle);
		} else if (adapter.getStatus() == 1) {
			BookInfo info = adapter.getList().get(position);
			info.isSelect = !info.isSelect;
			adapter.notifyDataSetChanged();
			int count = checkDeleteCount();
			btnDelete
					.setText(count == 0 ? getString(R.string.activity_rss_delete)
							: getString(R.string.activity_rss_delete_count, ""
									+ count));
		}
	}

	/**
	 * Counts the items whose isSelect is set.
	 */
	public int checkDeleteCount() {
		List<BookInfo> infos = adapter.getList();
		int count = 0;
		for (BookInfo info : infos) {
			if (info.isSelect) {
				count++;
			}
		}
		return count;
	}

	/**
	 * Joins the selected ids with commas, drops the trailing comma and adds brackets: ids 7 and 9
	 * give "7,9," and then "[7,9]". With none selected it returns an empty string.
	 */
	public String getDeleteString() {
		StringBuffer bookIds = new StringBuffer();
		List<BookInfo> infos = adapter.getList();
		for (BookInfo info : infos) {
			if (info.isSelect) {
				bookIds.append(info.bookId);
				bookIds.append(",");
			}
		}
		if (!TextUtils.isEmpty(bookIds.toString())) {
			bookIds.delete(bookIds.length() - 1, bookIds.length());
			bookIds.insert(0, "[");
			bookIds.append("]");
		}
		return bookIds.toString();
	}

	/**
	 * Sets isSelect on every item; the caller must notify the adapter to redraw.
	 */
	public void changeStatus(boolean isSelect) {
		for (BookInfo info : adapter.getList()) {
			info.isSelect = isSelect;
		}
	}
}
