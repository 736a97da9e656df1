/*
 * Runs a paged book search. The search button stores the typed key and requests page 1, pull-down
 * reloads page 1 for the same key, and pull-up asks for the next page. Every request is tagged
 * "1", so the shared success, finish, failure and dataFailure callbacks act only on that tag. The
 * fields key and page are shared between the request sites and those callbacks. The pull mode, set
 * from each result, decides whether a further page can be requested, and tapping a result opens
 * its details by book id and name.
 */
package com.selveno.phoneix.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.SearchAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.BookInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetSearchResultHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;

	@ViewInject(R.id.lv_search_result)
	PullToRefreshListView pullResult;

	@ViewInject(R.id.et_search)
	EditText etSearch;

	@ViewInject(R.id.iv_clear)
	ImageView ivClear;

	/**
	 * Inner ListView of the pull-to-refresh wrapper; it gets the item click listener and the
	 * selector.
	 */
	private ListView mListview;

	private SearchAdapter adapter;
	/**
	 * One-based number of the last requested page; pull-up raises it before sending, and the
	 * failure callbacks lower it again but never below 1.
	 */
	private int page = 1;
	/**
	 * Search key reused by both pull directions; it changes only when the search button is pressed
	 * with non-empty text.
	 */
	private String key = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_search_title);
		findViewById(R.id.iv_action_right).setVisibility(View.INVISIBLE);
		mListview = pullResult.getRefreshableView();
		// A colour of 0 is fully transparent, so pressed rows show no highlight.
		mListview.setSelector(new ColorDrawable(0));
		pullResult.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Clears the shown books before reloading, so page 1 is not appended after older
				// rows.
				adapter.getBooks().clear();
				adapter.notifyDataSetChanged();
				page = 1;
				HttpUtils.post(mContext,
						"http://service.example/api/tcode/getbooklist", ParamsUtils.searchBookListParams(key, page),
						HandlerFactory.getHandler(GetSearchResultHandler.class,
								new BaseNetHandler(SearchActivity.this, "1")));
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Incremented before the request so success can tell page 1 from later pages; a
				// failed request undoes it.
				page++;
				HttpUtils.post(mContext,
						"http://service.example/api/tcode/getbooklist", ParamsUtils.searchBookListParams(key, page),
						HandlerFactory.getHandler(GetSearchResultHandler.class,
								new BaseNetHandler(SearchActivity.this, "1")));
			}
		});
		// Pulling stays off until the first result arrives and success picks a mode.
		pullResult.setMode(PullToRefreshBase.Mode.DISABLED);
		pullResult.setShowIndicator(false);
		adapter = new SearchAdapter(new ArrayList<BookInfo>());
		pullResult.setAdapter(adapter);
		mListview.setOnItemClickListener(this);

		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is shown only while the field holds text.
				ivClear.setVisibility(TextUtils.isEmpty(s) ? View.GONE
						: View.VISIBLE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@OnClick({ R.id.iv_action_back, R.id.iv_clear, R.id.iv_search })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		case R.id.iv_clear:
			// Emptying the field also hides the clear icon through the text watcher.
			etSearch.setText("");
			break;
		case R.id.iv_search:
			String text = etSearch.getText().toString();
			// An empty key is refused with a dialog and leaves the current list, key and page
			// unchanged.
			if (TextUtils.isEmpty(text)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_search_key_not_null,
								R.string.loading_dialog_positive_sure).show();
			} else {
				// A new search resets paging and empties the list before sending, so results for
				// the previous key are dropped.
				key = text;
				page = 1;
				adapter.getBooks().clear();
				adapter.notifyDataSetChanged();
				hideKeyBoard();
				HttpUtils.post(mContext,
						"http://service.example/api/tcode/getbooklist", ParamsUtils.searchBookListParams(key, page),
						HandlerFactory.getHandler(GetSearchResultHandler.class,
								new BaseNetHandler(new INetProxy(mContext, this), "1")));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Subtracts one for the header row the pull-to-refresh list places ahead of the adapter
		// rows, so list position 1 opens book 0.
		BookInfo bookInfo = (BookInfo) adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putString("bookId", bookInfo.bookId);
		bundle.putString("bookName", bookInfo.bookName);
		ApplicationContext.showRssDetails(mContext, bundle);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// Expects the results as {book list, total count, page size}, read by index below.
		Object[] results = (Object[]) objects;
		if ("1".equals(type)) {
			pullResult.onRefreshComplete();
			List<BookInfo> bookInfos = (List<BookInfo>) results[0];
			int total = (Integer) results[1];
			int pagesize = (Integer) results[2];
			// Compares against the count held before this page is appended. For example, with page
			// size 10, 10 books shown, 10 more received and total 25, 20 < 25 allows pull-up
			// through BOTH; with total 20, only pull-down remains.
			if (bookInfos.size() >= pagesize && (adapter.getBooks().size()
					+ bookInfos.size() < total)) {
				pullResult.setMode(PullToRefreshBase.Mode.BOTH);
			} else {
				pullResult.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.getBooks().addAll(bookInfos);
			adapter.notifyDataSetChanged();
			tvTitle.setText(R.string.activity_search_result);
			// The empty-result toast appears only for page 1, so an empty later page just ends
			// paging.
			if (page == 1 && bookInfos.size() <= 0) {
				ToastUtils.show(mContext, R.string.activity_search_not_result);
			}
		}
	}
	
	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		if ("1".equals(type)) {			
			// Ends the refresh animation when the request completes, whether or not success ran.
			pullResult.onRefreshComplete();
		}
	}
	
	@Override
	public boolean failure(String type, Object objects) {
		if ("1".equals(type)) {
			// Gives back the page taken by a failed pull-up, so the next pull-up asks for the same
			// page again.
			if (page > 1) {
				page--;
			}
		}
		return super.failure(type, objects);
	}
	
	@Override
	public boolean dataFailure(String type, Object objects) {
		super.dataFailure(type, objects);
		if ("1".equals(type)) {
			if (page > 1) {
				page--;
			}
		}
		// Returns false whatever the base class returned, while failure passes the base result
		// through.
		return false;
	}

}
