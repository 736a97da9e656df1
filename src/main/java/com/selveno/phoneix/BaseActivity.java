/*
 * Base activity that stores itself as mContext, runs xUtils injection in onCreate, and gives empty
 * defaults for every INetListener callback, so subclasses override only the ones they need.
 */
package com.selveno.phoneix;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lidroid.xutils.utils.InjectUtils;
import com.selveno.phoneix.net.INetListener;

/**
 * @Description: 界面的基类: 注入布局, 控件和点击; 联网回调默认不处理, 错误交给 INetProxy 提示
 */
public class BaseActivity extends Activity implements INetListener {

	protected Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		// Runs after super.onCreate, so a subclass's injected fields are ready once its own
		// onCreate continues past the call to super.
		InjectUtils.inject(this);
	}

	/**
	 * @Description: 隐藏软键盘
	 */
	protected void hideKeyBoard() {
		View view = getCurrentFocus();
		// With no focused view there is no window token to hide the keyboard from, so nothing
		// happens.
		if (view != null) {
			((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	@Override
	public void success(String type, Object objs) {
	}

	@Override
	public boolean failure(String type, Object objs) {
		// Both failure hooks report false unless a subclass overrides them.
		return false;
	}

	@Override
	public boolean dataFailure(String type, Object objs) {
		return false;
	}

	@Override
	public void start(String type, Object objs) {
	}

	@Override
	public void cancel(String type, Object objs) {
	}

	@Override
	public void finish(String type, Object objs) {
	}

	@Override
	public void progress(String type, Object objs) {
	}
}
