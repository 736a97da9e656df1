/*
 * Base fragment that inflates the subclass's layout from getViewLayout and hands the root to
 * initView for xUtils injection. It also supplies empty INetListener callbacks for subclasses to
 * override.
 */
package com.selveno.phoneix;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.utils.InjectUtils;
import com.selveno.phoneix.net.INetListener;

/**
 * @Description: Fragment 的基类: 布局来自 getViewLayout(), 注入后交给 initView; 联网回调默认不处理
 */
public abstract class BaseFragment extends Fragment implements INetListener {

	protected Context mContext;

	/** 布局 id */
	public abstract int getViewLayout();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Taken here because getActivity returns the host activity only while the fragment is
		// attached.
		mContext = getActivity();
		// The layout root must be a ViewGroup or the cast fails. attachToRoot is false because the
		// fragment machinery adds the returned view to the container itself.
		ViewGroup root = (ViewGroup) inflater.inflate(getViewLayout(),
				container, false);
		initView(root);
		return root;
	}

	/**
	 * @Description: 注入控件和点击; 子类先调用它再初始化界面
	 */
	protected void initView(ViewGroup root) {
		InjectUtils.inject(this, root);
	}

	@Override
	public void success(String type, Object objs) {
	}

	@Override
	public boolean failure(String type, Object objs) {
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
