/*
 * Acts as a settings menu. Each entry opens a screen through ApplicationContext, and the back icon
 * closes this one. The version entry starts an update check instead. That check builds a
 * VersionManager with a listener that supplies the download path and reports itself as not running
 * in the background. When a forced update fails or is backed out of, the listener opens the home
 * screen with an "exit" flag.
 */
package com.selveno.phoneix.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.entity.VersionInfo;
import com.android.chen.lib.listener.IVersionListener;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.VersionManager;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.io.File;

/**
 * 设置页面
 * 
 * @ClassName: SettingActivity
 * @Description: 系统设置
 * 
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_setting_title);
		ivRight.setVisibility(View.INVISIBLE);
	}

	@OnClick({ R.id.iv_action_back, R.id.tv_setting_person,R.id.tv_bind_phone,
			R.id.tv_setting_modify_pass, R.id.tv_setting_version,
			R.id.tv_setting_my_notice,R.id.tv_setting_login,
			R.id.tv_setting_about,R.id.tv_setting_service })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		case R.id.tv_setting_person:
			ApplicationContext.showUserMain(mContext);
			break;
		case R.id.tv_bind_phone:
			ApplicationContext.showBindPhone(mContext);
			break;
		case R.id.tv_setting_login:
			ApplicationContext.showLoginSetting(mContext);
			break;
		case R.id.tv_setting_modify_pass:
			ApplicationContext.showModifyPass(mContext);
			break;
		case R.id.tv_setting_my_notice:
			ApplicationContext.showNotice(mContext);
			break;
		case R.id.tv_setting_about:
			ApplicationContext.showAbout(mContext);
			break;
		case R.id.tv_setting_service:
			ApplicationContext.showServiceItem(mContext);
			break;
		case R.id.tv_setting_version:
			// A new manager is built on every tap, so each tap starts a separate check with its
			// own listener.
			VersionManager manager = new VersionManager(mContext,
					"http://api.example/api/tcode/getversion", new IVersionListener() {
						@Override
						public void startApp() {

						}

						@Override
						public String downloadPath(VersionInfo version) {
							// The file goes under the app root directory in storage. Its name is a
							// fixed prefix followed by the VersionInfo, which string concatenation
							// converts through toString.
							return new File(StorageUtils.getStorageFile(),
									Constants.APP_ROOT_DIRECTORY).getAbsolutePath()
									+ "/凤凰优学.apk_" + version;
						}

						@Override
						public boolean isBackground() {
							// Returning false tells the manager that this check is not a
							// background one.
							return false;
						}

						/**
						 * 强制升级失败是退出APP
						 */
						@Override
						public void failCancel(boolean forceup) {
							super.failCancel(forceup);
							// With forceup false, only the base handling runs. With it true, home
							// is opened with exit set to true in its bundle.
							if (forceup) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("exit", true);
								ApplicationContext.showHome(mContext, bundle);
							}
						}

						/**
						 * 强制升级取消升级时退出APP
						 */
						@Override
						public void backOfFinish(boolean forceup) {
							super.backOfFinish(forceup);
							// Same rule as failCancel: leaving a forced update opens home with the
							// exit flag, and an optional one just falls back to the base
							// behaviour.
							if (forceup) {
								Bundle bundle = new Bundle();
								bundle.putBoolean("exit", true);
								ApplicationContext.showHome(mContext, bundle);
							}
						}
					});
			// Parameters must be set before checkUpdate, because that call starts the check with
			// whatever parameters the manager holds.
			manager.setParams(ParamsUtils.getVersionParams(mContext));
			manager.checkUpdate();
			break;
		}
	}
}
