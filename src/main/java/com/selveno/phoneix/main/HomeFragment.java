/*
 * Shows the homepage: a pull-to-refresh list of item sections with a header ad carousel and page
 * dots, filled from a homepage request tagged "1". The same request is sent when the view is built
 * and on every pull; success replaces the list, fills or refreshes the carousel, rebuilds the dots
 * and rewrites local lesson data, while finish ends the refresh state. A self-reposting task
 * advances the carousel every DELAY ms, is paused while the pager is touched and is stopped on
 * destroy. Clicks on the search icon, section "more" buttons and ads open other screens.
 */
package com.selveno.phoneix.main;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseFragment;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.AdPagerAdapter;
import com.selveno.phoneix.adapter.HomeAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.HomeInfo;
import com.selveno.phoneix.model.HomeItemInfo;
import com.selveno.phoneix.model.RecommendInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.handler.GetHomeHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;

/**
 * @ClassName: HomeFragment
 * @Description: 首页界面
 */
public class HomeFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
		View.OnTouchListener, View.OnClickListener {
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;

	@ViewInject(R.id.lv_home)
	PullToRefreshListView lvHome;

	ViewPager pager;
	LinearLayout lltPoints;

	private HomeAdapter adapter;

	public HomeInfo homeInfo = null;

	@Override
	public int getViewLayout() {
		return R.layout.fragment_home;
	}

	@Override
	protected void initView(ViewGroup root) {
		super.initView(root);
		tvTitle.setText(R.string.app_name);
		ivLeft.setVisibility(View.INVISIBLE);

		lvHome.getRefreshableView().setSelector(new ColorDrawable(0));
		// Only pulling down from the top refreshes; there is no load-more at the end.
		lvHome.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		// Each pull posts the same request as initView with type "1", so success and finish treat
		// both alike.
		lvHome.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				HttpUtils.post(mContext, "http://app.example/api/tcode/homepage", ParamsUtils.getHome(),
						HandlerFactory.getHandler(GetHomeHandler.class,
								new BaseNetHandler(HomeFragment.this, "1")));
			}
		});
		lvHome.setShowIndicator(false);

		adapter = new HomeAdapter(new ArrayList<HomeItemInfo>(), this);

		View view = LayoutInflater.from(mContext).inflate(
				R.layout.p_home_ad_head, null);

		pager = (ViewPager) view.findViewById(R.id.viepager);
		// Carousel height is 37% of the window width, truncated; for example, a 1080 px wide
		// window gives (int) 399.6 = 399 px.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				(int) (WindowUtils.getWidth() * 0.37F));
		pager.setLayoutParams(params);
		lltPoints = (LinearLayout) view.findViewById(R.id.llt_points);
		// Added as not selectable, so the header does not take list selection.
		lvHome.getRefreshableView().addHeaderView(view, null, false);

		lvHome.setAdapter(adapter);

		HttpUtils.post(mContext, "http://app.example/api/tcode/homepage", ParamsUtils.getHome(),
				HandlerFactory.getHandler(GetHomeHandler.class,
						new BaseNetHandler(this, "1")));
	}

	@Override
	@OnClick(R.id.iv_action_right)
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_right:// 搜索
			ApplicationContext.showSearch(mContext);
			break;
		case R.id.iv_more:// 更多
			// The tag is expected to be the section's HomeItemInfo; its id, name and types list go
			// to the more screen.
			HomeItemInfo info = (HomeItemInfo) v.getTag();
			Bundle bundle = new Bundle();
			bundle.putString("bookTypeId", info.bookTypeId);
			bundle.putString("bookTypeName", info.bookTypeName);
			bundle.putSerializable("list", info.types);
			ApplicationContext.showMore(mContext, bundle);
			break;
		}
	}

	@Override
	public void success(String type, Object obj) {
		super.success(type, obj);
		// For the homepage request the first element is the HomeInfo.
		Object[] params = (Object[]) obj;
		if ("1".equals(type)) {// 获取首页
			homeInfo = (HomeInfo) params[0];
			adapter.getList().clear();
			adapter.getList().addAll(homeInfo.items);
			adapter.notifyDataSetChanged();

			// With null or empty ads, the pager and dots keep whatever they showed before.
			if (homeInfo.recommendInfos != null
					&& homeInfo.recommendInfos.size() > 0) {
				// The first non-empty result creates the carousel adapter, hooks the listeners and
				// starts auto-scroll; later results only swap its data, so no second scroll chain
				// starts.
				if (pager.getAdapter() == null) {
					pager.setAdapter(new AdPagerAdapter(
							homeInfo.recommendInfos, clickListener));
					pager.setCurrentItem(0, false);
					pager.setOnPageChangeListener(this);
					pager.setOnTouchListener(this);
					adHandler.postDelayed(runnable, DELAY);
				} else {
					AdPagerAdapter adapter = (AdPagerAdapter) pager.getAdapter();
					adapter.getList().clear();
					adapter.getList().addAll(homeInfo.recommendInfos);
					adapter.notifyDataSetChanged();
				}

				int count = homeInfo.recommendInfos.size();
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.leftMargin = getResources().getDimensionPixelSize(
						R.dimen.activity_index_head_point_margin);
				lltPoints.removeAllViews();
				for (int i = 0; i < count; i++) {
					ImageView view = new ImageView(mContext);
					view.setImageResource(R.drawable.img_home_ad_point);
					view.setLayoutParams(layoutParams);
					// The dot matching the current page modulo the ad count is selected; for
					// example, with 3 ads and current item 7, dot 7 % 3 = 1 is selected.
					view.setSelected(i == pager.getCurrentItem() % count);
					lltPoints.addView(view);
				}
			}
			// Existing grade data is cleared before grades and lessons from this response are
			// inserted.
			SQLiteUtils.clearGrade(mContext);
			SQLiteUtils.insertLessonInfos(mContext, homeInfo.gradInfos);
			SQLiteUtils.insertLessonInfos(mContext, homeInfo.lessonInfos);
		}
	}

	@Override
	public void finish(String type, Object obj) {
		super.finish(type, obj);
		if ("1".equals(type)) {
			// Ends the pull spinner for the homepage request.
			lvHome.onRefreshComplete();
		}
	}

	private Handler adHandler = new Handler();
	private long DELAY = 3000;

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// With no dots the loop does not run, so the modulo never divides by zero.
		int count = lltPoints.getChildCount();
		for (int i = 0; i < count; i++) {
			View child = lltPoints.getChildAt(i);
			child.setSelected(i == position % count);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			if (pager != null) {
				// Moves one page forward with animation, holding at Integer.MAX_VALUE instead of
				// overflowing.
				pager.setCurrentItem(
						pager.getCurrentItem() != Integer.MAX_VALUE ? pager
								.getCurrentItem() + 1 : Integer.MAX_VALUE, true);
			}
			// Reposts itself, so it keeps running until adHandler's callbacks are removed.
			adHandler.postDelayed(this, DELAY);
		}
	};

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (v.getId()) {
		case R.id.viepager:
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				// Auto-scroll pauses while the finger is down.
				adHandler.removeCallbacksAndMessages(null);
				break;
			case MotionEvent.ACTION_UP:
				// Clearing first leaves a single pending task, which then restarts after a full
				// DELAY.
				adHandler.removeCallbacksAndMessages(null);
				adHandler.postDelayed(runnable, DELAY);
				break;
			}
			break;
		}
		// Returning false lets the pager still handle the swipe.
		return false;
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			RecommendInfo info = (RecommendInfo) v.getTag();
			// Type "1" treats url as a book id; "2" treats it as a book type id for the more
			// screen with type 1; "3" treats it as a web address and opens it only when non-empty;
			// other types do nothing.
			if ("1".equals(info.type)) {
				Bundle bundle = new Bundle();
				bundle.putString("bookId", info.url);
				ApplicationContext.showRssDetails(mContext, bundle);
			} else if ("2".equals(info.type)) {
				Bundle bundle = new Bundle();
				bundle.putString("bookTypeId", info.url);
				bundle.putInt("type", 1);
				ApplicationContext.showMore(mContext, bundle);
			} else if ("3".equals(info.type)) {
				if (!TextUtils.isEmpty(info.url)) {
					Bundle bundle = new Bundle();
					bundle.putString("url", info.url);
					ApplicationContext.showWeb(mContext, bundle);
				}
			}
		}
	};

	@Override
	public void onDestroy() {
		homeInfo = null;
		// Stops the auto-scroll chain so it does not keep posting after the fragment is gone.
		adHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
