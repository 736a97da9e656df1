/*
 * Toggles the auto-login flag stored under "userinfo.autoLogin", which counts as true when nothing
 * is stored. The flag is shown as a tick drawable at the right end of one text view. onCreate
 * draws the current value, and each click on that view flips the stored value and redraws.
 */
package com.selveno.phoneix.setting;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 登陆设置Activity
 * 
 * @ClassName: LoginSettingActivity
 *
 */
@ContentView(R.layout.activity_login_setting)
public class LoginSettingActivity extends BaseActivity {
	@ViewInject(R.id.tv_login_setting_auto)
	TextView tvAuto;

	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	Drawable drawable = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_login_setting_title);
		ivRight.setVisibility(View.INVISIBLE);
		boolean isAutoLogin = LConfigUtils.getBoolean(mContext,
				"userinfo.autoLogin", true);

		drawable = getResources().getDrawable(
				R.drawable.icon_yes);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// intrinsic size first. Without this the tick would have zero size.
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());

		tvAuto.setCompoundDrawables(null, null, isAutoLogin ? drawable : null,
				null);
	}

	@OnClick({ R.id.iv_action_back, R.id.tv_login_setting_auto })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		case R.id.tv_login_setting_auto:
			// The stored value is read, its inverse is written, and the tick is shown for the new
			// value. For example, stored true becomes false and the tick is removed. An unset flag
			// counts as true, so the first click turns auto-login off.
			boolean isAutoLogin = LConfigUtils.getBoolean(mContext,
					"userinfo.autoLogin", true);
			LConfigUtils.setBoolean(mContext, "userinfo.autoLogin",
					!isAutoLogin);

			drawable = getResources().getDrawable(
					R.drawable.icon_yes);
			drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight());

			tvAuto.setCompoundDrawables(null, null, !isAutoLogin ? drawable
					: null, null);
			break;
		}
	}
}
