/*
 * Shows a paged grid of books filtered by category, grade and subject, and reloads from the first
 * page whenever a filter changes. onCreate takes the mode and category data from saved state or
 * the launching intent, fills the category grid and the grade and subject lists, wires the
 * listeners, then calls loadList. The current filter values are kept in view tags: the category
 * grid's tag and the tags of the grade and subject labels. loadList reads those tags, and success
 * appends each returned page and picks the pull mode. The page counter is shared by refresh, item
 * clicks and the failure callbacks, which step it back when a later page fails.
 */
package com.selveno.phoneix.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.BookGridAdapter;
import com.selveno.phoneix.adapter.MoreTypeAdapter;
import com.selveno.phoneix.adapter.SubjectAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.model.BookType;
import com.selveno.phoneix.model.LessionInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetSearchResultHandler;
import com.selveno.phoneix.views.NoScrollGridView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_more)
public class MoreActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	/**
	 * Category id the screen was opened with; it becomes the grid tag whenever no category cell is
	 * selected, and it is saved across recreation.
	 */
	private String bookTypeId;
	/**
	 * Category cells passed in by the caller in mode 0; onSaveInstanceState casts this list to
	 * Serializable to store it.
	 */
	private List<BookType> types;
	private String bookTypeName;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	/**
	 * One-based page number sent by loadList; pull-up increments it, while pull-down and any
	 * filter click reset it to 1.
	 */
	private int page = 1;
	@ViewInject(R.id.gv_book)
	PullToRefreshGridView gvBook;
	@ViewInject(R.id.tv_subject)
	TextView tvSubject;
	@ViewInject(R.id.tv_grade)
	TextView tvGrade;
	@ViewInject(R.id.llt_top_listview)
	LinearLayout lltPopList;
	@ViewInject(R.id.lv_grade)
	ListView lvGrade;
	@ViewInject(R.id.lv_subject)
	ListView lvSubject;
	/**
	 * Grade rows come from index 0 of SQLiteUtils.getAllGrade and subject rows from index 1;
	 * onCreate puts a head row with an empty id in front of each.
	 */
	private List<LessionInfo> gradeInfos;
	private List<LessionInfo> lessonInfos;
	@ViewInject(R.id.noscrollgrid)
	NoScrollGridView gridView;
	private MoreTypeAdapter typeAdapter;
	private BookGridAdapter adapter;
	// 0：分类列表由调用方传入；其他：分类列表从搜索结果中读取
	private int type = 0;
	/**
	 * Index of the selected category cell, or -1 when none is selected; it is saved and restored
	 * only in mode 0.
	 */
	private int currentSelect = -1;
	/**
	 * Stays true until the first tag "1" success, which uses it to decide whether to replace the
	 * category grid and the title.
	 */
	private boolean isFirst = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The grid gets an empty adapter first, so it can be filled here in mode 0 or later from
		// the first response.
		typeAdapter = new MoreTypeAdapter(new ArrayList<BookType>());
		gridView.setAdapter(typeAdapter);
		// Restored state takes priority over the intent; outside mode 0 the name, list and
		// selection are not read, so the first response rebuilds them.
		if (savedInstanceState != null) {
			type = savedInstanceState.getInt("type", 0);
			bookTypeId = savedInstanceState.getString("bookTypeId");
			if (type == 0) {
				bookTypeName = savedInstanceState.getString("bookTypeName");
				types = (List<BookType>) savedInstanceState
						.getSerializable("list");
				currentSelect = savedInstanceState.getInt("currentSelect", -1);
			}
		} else {
			type = getIntent().getIntExtra("type", 0);
			bookTypeId = getIntent().getStringExtra("bookTypeId");
			if (type == 0) {
				bookTypeName = getIntent().getStringExtra("bookTypeName");
				types = (List<BookType>) getIntent().getSerializableExtra(
						"list");
			}
		}
		if (types != null && type == 0) {
			typeAdapter.getList().addAll(types);
			typeAdapter.notifyDataSetChanged();
		}
		// The grid tag holds the category id actually in effect: the restored cell's id when an
		// index was saved, otherwise bookTypeId.
		gridView.setTag(currentSelect != -1 ? types.get(currentSelect).bookTypeId : bookTypeId);
		List<ArrayList<LessionInfo>> list = SQLiteUtils.getAllGrade(mContext);
		gradeInfos = list.get(0);
		lessonInfos = list.get(1);
		// The head rows carry an empty id, so choosing them puts an empty id into the label tag;
		// the tags stay null until some row is picked.
		LessionInfo lession = new LessionInfo("", "全部", 0);
		gradeInfos.add(0, lession);
		lession = new LessionInfo("", "全部", 1);
		lessonInfos.add(0, lession);
		tvTitle.setText(TextUtils.isEmpty(bookTypeName) ? "" : bookTypeName);
		// The head rows start as selected, which matches the initial unfiltered request.
		if (gradeInfos != null && gradeInfos.size() >= 0) {
			gradeInfos.get(0).isSelect = true;
		}
		if (lessonInfos != null && lessonInfos.size() >= 0) {
			lessonInfos.get(0).isSelect = true;
		}
		lvGrade.setAdapter(new SubjectAdapter(gradeInfos));
		lvSubject.setAdapter(new SubjectAdapter(lessonInfos));
		// Any touch on the overlay hides it; returning false leaves the event unconsumed.
		lltPopList.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				lltPopList.setVisibility(View.GONE);
				return false;
			}
		});
		// One listener serves all three views; onItemClick tells them apart by the parent's id.
		lvGrade.setOnItemClickListener(this);
		lvSubject.setOnItemClickListener(this);
		gridView.setOnItemClickListener(this);
		gvBook.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<GridView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-down drops the loaded books and starts again from page 1.
				adapter.getList().clear();
				adapter.notifyDataSetChanged();
				page = 1;
				loadList();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
				// Pull-up asks for the next page; if that request fails, failure or dataFailure
				// moves page back so the next pull retries it.
				page++;
				loadList();
			}
		});
		// Pulling stays off until success picks a mode from the first response.
		gvBook.setMode(PullToRefreshBase.Mode.DISABLED);
		gvBook.setShowIndicator(false);
		adapter = new BookGridAdapter(new ArrayList<BookInfo>());
		gvBook.getRefreshableView().setAdapter(adapter);
		gvBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				BookInfo bookInfo = (BookInfo) adapter.getItem(position);
				Bundle bundle = new Bundle();
				bundle.putString("bookId", bookInfo.bookId);
				bundle.putString("bookName", bookInfo.bookName);
				ApplicationContext.showRssDetails(mContext, bundle);
			}
		});
		// The first request uses page 1 and null grade and subject tags.
		loadList();
	}

	/**
	 * Sends the current page with the category id from the grid tag and the grade and subject ids
	 * from the two label tags. A null tag means no row has been picked yet. type chooses the
	 * parameter builder, and the answer comes back in success under tag "1".
	 */
	private void loadList() {
		// This local shadows the field and is read from the grid tag, so it reflects a selected
		// cell rather than the id the screen was opened with.
		String bookTypeId = (String)gridView.getTag();
		HttpUtils.post(
				mContext,
				"http://tcode3.bookstore.example/api/tcode/getbooklist",
				type == 0 ? ParamsUtils.searchBookListParams("", page,
						bookTypeId, (String) tvGrade.getTag(),
						(String) tvSubject.getTag()) : ParamsUtils
						.searchRecommendBookListParams("", page, bookTypeId,
								(String) tvGrade.getTag(),
								(String) tvSubject.getTag()),
				HandlerFactory.getHandler(GetSearchResultHandler.class,
						new BaseNetHandler(new INetProxy(mContext, this), "1")));
	}

	@OnClick({ R.id.iv_action_back, R.id.tv_subject, R.id.tv_grade,
			R.id.iv_action_right })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		// Both labels open the same overlay and show only the list that matches the label.
		case R.id.tv_subject:
			lltPopList.setVisibility(View.VISIBLE);
			lvSubject.setVisibility(View.VISIBLE);
			lvGrade.setVisibility(View.GONE);
			break;
		case R.id.tv_grade:
			lltPopList.setVisibility(View.VISIBLE);
			lvSubject.setVisibility(View.GONE);
			lvGrade.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_action_right:
			ApplicationContext.showSearch(mContext);
			break;
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("bookTypeId", bookTypeId);
		outState.putInt("type", type);
		if (type == 0) {
			outState.putString("bookTypeName", bookTypeName);
			outState.putSerializable("list", (Serializable) types);
			outState.putInt("currentSelect", currentSelect);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		switch (parent.getId()) {
		case R.id.noscrollgrid:
			List<BookType> bookTypes = typeAdapter.getList();
			// Tapping an unselected cell makes it the only selected one and uses its id as the
			// tag; tapping the selected cell clears it and falls back to bookTypeId. Example:
			// cells A, B, C with B selected; tapping C selects C alone with currentSelect 2, and
			// tapping C again leaves none selected.
			if (!bookTypes.get(position).isSelect) {
				for (int i = 0, count = bookTypes.size(); i < count; i++) {
					bookTypes.get(i).isSelect = i == position;
					currentSelect = position;
				}
				gridView.setTag(bookTypes.get(position).bookTypeId);
			} else {
				bookTypes.get(currentSelect).isSelect = false;
				currentSelect = -1;
				gridView.setTag(bookTypeId);
			}
			typeAdapter.notifyDataSetChanged();
			break;
		// Grade and subject rows are single-select: the label shows the row's name, its tag takes
		// the row's id, and the overlay closes.
		case R.id.lv_grade:
			SubjectAdapter adapter = (SubjectAdapter) lvGrade.getAdapter();
			List<LessionInfo> list = adapter.getList();
			for (int i = 0, len = list.size(); i < len; i++) {
				list.get(i).isSelect = i == position;
			}
			adapter.notifyDataSetChanged();
			tvGrade.setText(list.get(position).name);
			tvGrade.setTag(list.get(position).lessionId);
			lltPopList.setVisibility(View.GONE);
			break;
		case R.id.lv_subject:
			adapter = (SubjectAdapter) lvSubject.getAdapter();
			list = adapter.getList();
			for (int i = 0, len = list.size(); i < len; i++) {
				list.get(i).isSelect = i == position;
			}
			adapter.notifyDataSetChanged();
			tvSubject.setText(list.get(position).name);
			tvSubject.setTag(list.get(position).lessionId);
			lltPopList.setVisibility(View.GONE);
			break;
		}
		// Every pick in any of the three views restarts at page 1 with an empty result list;
		// "this.adapter" is needed because the local adapter above shadows the field.
		page = 1;
		this.adapter.getList().clear();
		this.adapter.notifyDataSetChanged();
		loadList();
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// Result slots: 0 the books, 1 the total, 2 the page size, 3 the categories, 4 the
		// category name.
		Object[] results = (Object[]) objects;
		if ("1".equals(type)) {
			List<BookInfo> bookInfos = (List<BookInfo>) results[0];
			List<BookType> types = (List<BookType>) results[3];
			String typename = (String) results[4];
			// Outside mode 0 the category grid is filled from the first page-1 response, and a
			// saved selection is marked only if its index fits the new list.
			if (types != null && page == 1 && isFirst && this.type != 0) {
				if(currentSelect < types.size() && currentSelect != -1){
					types.get(currentSelect).isSelect = true;
					gridView.setTag(types.get(currentSelect).bookTypeId);
				}
				typeAdapter.getList().clear();
				typeAdapter.getList().addAll(types);
				typeAdapter.notifyDataSetChanged();
			}
			if (isFirst) {
				// The title falls back to bookTypeName when the response gives no name.
				tvTitle.setText(TextUtils.isEmpty(typename) ? bookTypeName
						: typename);
			}
			isFirst = false;
			int total = (Integer) results[1];
			int pagesize = (Integer) results[2];
			// Both directions are enabled only when a full page arrived and more remain; the count
			// is taken before the new books are added. Example: page size 20, total 45, 20 shown
			// and 20 arriving gives 40 < 45, so BOTH; the next page brings 5, which is fewer than
			// 20, so only pull-down remains.
			if (bookInfos.size() >= pagesize
					&& adapter.getList().size() + bookInfos.size() < total) {
				gvBook.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				gvBook.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.getList().addAll(bookInfos);
			adapter.notifyDataSetChanged();
			// An empty first page tells the user that nothing matched.
			if (page == 1 && bookInfos.size() <= 0) {
				ToastUtils.show(mContext,
						R.string.activity_search_not_result);
			}
		}
	}

	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		if ("1".equals(type)) {
			// Stops the refresh indicator for every tag "1" request once it completes.
			gvBook.onRefreshComplete();
		}
	}

	@Override
	public boolean failure(String type, Object objects) {
		// A failed later page steps page back; page 1 is never reduced.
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
}
