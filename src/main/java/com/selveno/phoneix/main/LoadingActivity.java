/*
 * Splash screen that checks for a newer app version before moving on. VersionManager drives the
 * flow through the listener: startApp opens login and closes the splash without animation. The
 * cancel and back paths close the splash when isUpdate is true, and failCancel otherwise continues
 * to login.
 */
package com.selveno.phoneix.main;

import android.os.Bundle;
import android.view.KeyEvent;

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

import java.io.File;

/**
 * @ClassName: LoadingActivity
 * @Description: 开机画面
 */
@ContentView(R.layout.activity_loading)
public class LoadingActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 获取App版本
		VersionManager version = new VersionManager(mContext, "http://app.example/api/tcode/getversion",
				new IVersionListener() {
					@Override
					public void startApp() {
						ApplicationContext.showLogin(LoadingActivity.this.mContext);
						LoadingActivity.this.finish();
						LoadingActivity.this.overridePendingTransition(0, 0);
					}

					@Override
					public String downloadPath(VersionInfo info) {
						// The download target is the app root directory under storage, plus a
						// fixed file name and the string form of info.
						File file = new File(StorageUtils.getStorageFile(),
								Constants.APP_ROOT_DIRECTORY);

						return file.getAbsolutePath() + "/凤凰优学.apk_" + info;
					}

					@Override
					public boolean isBackground() {
						return true;
					}

					@Override
					public void failCancel(boolean isUpdate) {
						super.failCancel(isUpdate);
						// When isUpdate is true the splash closes without opening login; otherwise
						// the app starts as normal.
						if (isUpdate) {
							LoadingActivity.this.finish();
						} else {
							startApp();
						}
					}

					@Override
					public void backOfFinish(boolean isUpdate) {
						super.backOfFinish(isUpdate);
						// Back during the check closes the splash only when isUpdate is true.
						if (isUpdate) {
							LoadingActivity.this.finish();
						}
					}
				});
		version.setParams(ParamsUtils.getVersionParams(mContext));
		version.checkUpdate();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is consumed, so the splash cannot be dismissed with it.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
