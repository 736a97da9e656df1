/*
 * Sets up process-wide state once when the app starts and offers static helpers that open the
 * app's screens. onCreate stores the application context, the image loader and the display options
 * in static fields, which the adapters later read to show covers; these fields stay null until
 * onCreate has run. Each show, jump or launch helper passes a target activity class to
 * IntentUtils.launcher, sometimes with a Bundle, a request code or intent flags. The helpers keep
 * no state, so they can be called from any screen that has a Context.
 */
package com.selveno.phoneix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.android.chen.lib.utils.ImageUtils;
import com.android.chen.lib.utils.IntentUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.phoneix.main.HomeActivity;
import com.selveno.phoneix.main.MoreActivity;
import com.selveno.phoneix.main.PhotoShowActivity;
import com.selveno.phoneix.main.SearchActivity;
import com.selveno.phoneix.media.MediaPlayActivity;
import com.selveno.phoneix.notice.NoticeActivity;
import com.selveno.phoneix.notice.NoticeDetailsActivity;
import com.selveno.phoneix.rss.RssDetailsActivity;
import com.selveno.phoneix.rss.WebActivity;
import com.selveno.phoneix.scan.CaptureActivity;
import com.selveno.phoneix.setting.AboutActivity;
import com.selveno.phoneix.setting.LoginSettingActivity;
import com.selveno.phoneix.setting.ServiceItemActivity;
import com.selveno.phoneix.setting.SettingActivity;
import com.selveno.phoneix.user.BindPhoneActivity;
import com.selveno.phoneix.user.LoginActivity;
import com.selveno.phoneix.user.ModifyPassActivity;
import com.selveno.phoneix.user.ModifyUserActivity;
import com.selveno.phoneix.user.RegistActivity;
import com.selveno.phoneix.user.UserInfoActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;

/**
 * 应用程序上下文环境
 */
public class ApplicationContext extends Application {
	/**
	 * Set once in onCreate; static readers get null if they run before the Application has been
	 * created.
	 */
	public static Context mContext;
	/**
	 * Shared loader that adapters use to display covers; it is initialised in onCreate, which has
	 * to happen before any displayImage call.
	 */
	public static ImageLoader imageLoader;
	/**
	 * Display options from ImageUtils.getOptions; RssCodeAdapter passes them to displayImage.
	 */
	public static DisplayImageOptions options;

	public ApplicationContext() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// mContext is assigned first because WindowUtils.calc and the loader configuration below
		// both take it as input.
		mContext = getApplicationContext();
		// WindowUtils.calc runs here, and the grid adapters later call WindowUtils.getWidth to
		// size their cells.
		WindowUtils.calc(mContext);
		ImageUtils imageUtils = new ImageUtils();
		imageLoader = ImageLoader.getInstance();
		// The image cache sits in a "phonenix" folder under the storage root from StorageUtils,
		// which is the same root folder Constants uses for PDF caching.
		File cacheDir = new File(StorageUtils.getStorageFile(), Constants.APP_ROOT_DIRECTORY);
		ImageLoaderConfiguration imageConfig = imageUtils.getImageLoaderConfig(mContext, cacheDir);
		imageLoader.init(imageConfig);
		options = imageUtils.getOptions();
	}

	/**
	 * Returns userinfo.obj inside the app's private files directory, and every call gives the same
	 * path. Constructing a File neither creates nor checks the file, so callers must handle the
	 * case where it does not exist.
	 */
	public static File getUserObjFile(Context context) {
		return new File(context.getFilesDir(), "userinfo.obj");
	}

	

	/**
	 * 跳转登录界面
	 * 
	 * @param context
	 */
	public static void showLogin(Context context) {
		IntentUtils.launcher(context, LoginActivity.class);
	}

	/**
	 * 跳转登录界面
	 * 
	 * @param context
	 */
	public static void showLogin(Context context, Bundle bundle) {
		IntentUtils.launcher(context, LoginActivity.class, bundle);
	}

	

	/**
	 * <br>
	 * <b>功能详述:直接跳转登录，不下注册和其他界面</b>
	 * 
	 * @param context
	 */
	public static void jumpLogin(Context context) {
		// Passes FLAG_ACTIVITY_CLEAR_TASK, then finishes the caller when it is an Activity; a
		// Context that is not an Activity is left alone.
		IntentUtils.launcher(context, LoginActivity.class,
				Intent.FLAG_ACTIVITY_CLEAR_TASK);
		if (context instanceof Activity) {
			((Activity) context).finish();
		}
	}

	/**
	 * 跳转注册界面
	 * 
	 * @param context
	 */
	public static void showRegist(Context context) {
		IntentUtils.launcher(context, RegistActivity.class);
	}

	/**
	 * 跳转注册界面
	 * 
	 * @param context
	 */
	public static void showRegist(Context context, Bundle bundle) {
		IntentUtils.launcher(context, RegistActivity.class, bundle);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述: 跳转扫描</b>
	 * 
	 * @param context
	 */
	public static void showScan(Context context) {
		IntentUtils.launcher(context, CaptureActivity.class);
	}

	/**
	 * 跳转用户个人中心
	 * 
	 * @param context
	 */
	public static void showUserMain(Context context) {
		IntentUtils.launcher(context, UserInfoActivity.class);
	}

	/**
	 * 修改个人信息
	 * 
	 * @param context
	 * @param requestCode
	 */
	public static void showModifyUser(Context context, int requestCode) {
		// Sends no extras, only a null bundle and the caller's requestCode, to
		// IntentUtils.launcher.
		IntentUtils.launcher(context, ModifyUserActivity.class, null,
				requestCode);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述:设置页面</b>
	 * 
	 * @param context
	 */
	public static void showSetting(Context context) {
		IntentUtils.launcher(context, SettingActivity.class);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述:关于</b>
	 * 
	 * @param context
	 */
	public static void showAbout(Context context) {
		IntentUtils.launcher(context, AboutActivity.class);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述: 登录设置</b>
	 * 
	 * @param context
	 */
	public static void showLoginSetting(Context context) {
		IntentUtils.launcher(context, LoginSettingActivity.class);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述: 修改密码</b>
	 * 
	 * @param context
	 */
	public static void showModifyPass(Context context) {
		IntentUtils.launcher(context, ModifyPassActivity.class);
	}

	/**
	 * 
	 * <br>
	 * <b>功能详述:跳转公告</b>
	 * 
	 * @param context
	 */
	public static void showNotice(Context context) {
		IntentUtils.launcher(context, NoticeActivity.class);
	}


	/**
	 * 跳转服务项目
	 * 
	 * @param context
	 */
	public static void showServiceItem(Context context) {
		IntentUtils.launcher(context, ServiceItemActivity.class);
	}

	/**
	 * 跳转公告详情
	 * 
	 * @param context
	 * @param bundle
	 */
	public static void showNoticeDetails(Context context, Bundle bundle) {
		IntentUtils.launcher(context, NoticeDetailsActivity.class, bundle);
	}

	/**
	 * 跳转搜索页面
	 *
	 * 
	 * @param context
	 */
	public static void showSearch(Context context) {
		IntentUtils.launcher(context, SearchActivity.class);
	}

	public static void showImage(Context context, Bundle bundle) {
		// Passes -1 as the request code together with FLAG_ACTIVITY_NEW_TASK. Android needs the
		// new-task flag when an activity is started from a context that is not an Activity.
		IntentUtils.launcher(context, PhotoShowActivity.class, bundle, -1,
				Intent.FLAG_ACTIVITY_NEW_TASK);
	}

	public static void showVideo(Context context, Bundle bundle) {
		IntentUtils.launcher(context, MediaPlayActivity.class, bundle);
	}

	public static void showRssDetails(Context context, Bundle bundle) {
		IntentUtils.launcher(context, RssDetailsActivity.class, bundle);
	}

	public static void showHome(Context context, Bundle bundle) {
		IntentUtils.launcher(context, HomeActivity.class, bundle);
	}

	public static void showBindPhone(Context context) {
		IntentUtils.launcher(context, BindPhoneActivity.class);
	}

	public static void showMore(Context context, Bundle bundle) {
		IntentUtils.launcher(context, MoreActivity.class, bundle);
	}
	
	public static void showWeb(Context context, Bundle bundle) {
		IntentUtils.launcher(context, WebActivity.class, bundle);
	}
	
}
