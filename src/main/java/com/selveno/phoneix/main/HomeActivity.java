/*
 * Hosts a bottom radio-group tab bar that swaps fragments in one container or launches other
 * screens. Tab fragments are created on first selection, kept in a map by tag, and hidden rather
 * than removed when another tab is shown. Buttons that open a separate screen re-check the last
 * fragment tab, so the bar never stays on them. Back must be pressed twice within a short delay to
 * end the process, and finishing or a new intent with an "exit" flag also ends it.
 */
package com.selveno.phoneix.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ContentView;

import java.util.HashMap;

/**
 * @ClassName: HomeActivity
 * @Description: 首页界面
 */
@ContentView(R.layout.activity_home)
public class HomeActivity extends FragmentActivity implements
		RadioGroup.OnCheckedChangeListener {

	private FragmentManager manager;
	/**
	 * Holds each tab's fragment by tag; show needs the entry to exist before it is called.
	 */
	private HashMap<String, Fragment> fragments = new HashMap<String, Fragment>();

	private Context mContext;

	private final String HOME_TAG = "home";// 首页
	private final String RSS_TAG = "rss";// 订阅

	private String currrentTag = null;
	/**
	 * Last fragment tab selected; the scan and setting branches re-check it.
	 */
	private int currentId = R.id.iv_main_home;

	private boolean isExit = false;
	private Handler handler = new Handler();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		InjectUtils.inject(this);

		// Must be set before the home button is checked below, because that check fires
		// onCheckedChanged and show uses the manager.
		manager = getSupportFragmentManager();

		((RadioGroup) findViewById(R.id.group))
				.setOnCheckedChangeListener(this);
		((RadioButton) findViewById(R.id.iv_main_home)).setChecked(true);
	}

	/**
	 * 设置显示Fragment
	 * 
	 * @param tag
	 */
	private void show(String tag) {
		FragmentTransaction transaction = manager.beginTransaction();
		Fragment fragment = fragments.get(tag);

		// On the first call no tab is current yet, so nothing is hidden.
		if (currrentTag != null)
			transaction.hide(fragments.get(currrentTag));
		if (!fragment.isAdded())
			transaction.add(R.id.fragment_container, fragment);
		transaction.show(fragment);
		transaction.commit();
		currrentTag = tag;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Fragment fragment = null;
		switch (checkedId) {
		case R.id.iv_main_home:// 首页
			if (!fragments.containsKey(HOME_TAG)) {
				fragment = new HomeFragment();
				fragments.put(HOME_TAG, fragment);
			}
			show(HOME_TAG);
			currentId = checkedId;
			break;
		case R.id.iv_main_scan:// 二维码
			// Re-checking the previous tab fires onCheckedChanged again for it, which shows the
			// same fragment again.
			ApplicationContext.showScan(mContext);
			((RadioButton) findViewById(currentId)).setChecked(true);
			break;
		case R.id.iv_main_user:// 订阅
			if (!fragments.containsKey(RSS_TAG)) {
				fragment = new RssFragment();
				fragments.put(RSS_TAG, fragment);
			}
			show(RSS_TAG);
			currentId = checkedId;
			break;
		case R.id.iv_main_setting:// 设置
			ApplicationContext.showSetting(mContext);
			((RadioButton) findViewById(currentId)).setChecked(true);
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A second back within 2500 ms ends the process; the first shows a hint and sets the
			// flag, which the delayed task clears.
			if (isExit) {
				System.exit(0);
			} else {
				ToastUtils.show(mContext, R.string.double_back_exit);
				isExit = true;
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						isExit = false;
					}
				}, 2500);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void finish() {
		super.finish();
		System.exit(0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Local flag, separate from the back-press field.
		boolean isExit = intent.getBooleanExtra("exit", false);
		if (isExit)
			System.exit(0);
	}
}
