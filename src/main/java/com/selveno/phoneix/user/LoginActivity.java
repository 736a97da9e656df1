/*
 * Login screen that pre-fills the phone and password from the serialized user file and, when the
 * "userinfo.autoLogin" flag is on, both fields are non-empty and the network is usable, submits
 * the login itself. onClick checks the inputs, then posts them with a LoginHandler wrapping a
 * BaseNetHandler tagged "0". The response returns through success, failure or dataFailure. Success
 * saves the user with the typed password, records login type 0, opens home and finishes.
 * onNewIntent lets another screen pass in a ready "userInfo" and finish the same way. The terms
 * checkbox enables or disables the login button.
 */
package com.selveno.phoneix.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.LConfigUtils;
import com.android.chen.lib.utils.NetworkMonitor;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetListener;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.LoginHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.RequestParams;

@ContentView(R.layout.activity_login)
public class LoginActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener{

	@ViewInject(R.id.llt_loading)
	LinearLayout lltLoading;

	@ViewInject(R.id.et_login_username)
	EditText etUsername;

	@ViewInject(R.id.et_login_password)
	EditText etPass;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Hides both action-bar icons so the shared header shows only the title.
		findViewById(R.id.iv_action_back).setVisibility(View.INVISIBLE);
		findViewById(R.id.iv_action_right).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.tv_aciton_title))
		.setText(R.string.activity_login_title);

		// A null result means no user is saved, so both fields stay empty and auto-login cannot
		// start.
		Object userObj = SerializeUtils.readObject(ApplicationContext.getUserObjFile(mContext));
		if (userObj != null) {
			UserInfo userInfo = (UserInfo) userObj;
			etUsername.setText(userInfo.phone);
			etPass.setText(userInfo.password);
		}
		// The flag defaults to true, so saved credentials trigger auto-login unless it was turned
		// off; when it is off, the password is cleared and only the phone stays filled.
		boolean isAutoLogin=LConfigUtils.getBoolean(mContext,"userinfo.autoLogin",true );
		if(!isAutoLogin){
			etPass.setText("");
		}else if(isAutoLogin&&!etUsername.getText().toString().equals("")&&!etPass.getText().toString().equals("")&&NetworkMonitor.effectivityConnect(mContext)){
			// Showing the loading view before the click is what makes onClick keep this activity
			// as the listener instead of wrapping it in INetProxy.
			lltLoading.setVisibility(View.VISIBLE);
			findViewById(R.id.btn_login_button).performClick();
			
		}
		((CheckBox)findViewById(R.id.checkbox_service)).setOnCheckedChangeListener(this);
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Only an intent carrying a "userInfo" extra is handled; it is saved and treated as a
		// completed login without any request.
		if (intent.getExtras() != null&&intent.getExtras().containsKey("userInfo")) {
			UserInfo userInfo = (UserInfo) intent.getExtras().getSerializable("userInfo");
			SerializeUtils.writeObject(ApplicationContext.getUserObjFile(mContext), userInfo);
			LConfigUtils.setInt(mContext, "userinfo.loginType", 0);
			ApplicationContext.showHome(mContext, null);
			finish();
		}
	}

	@OnClick(value = { R.id.btn_login_button, R.id.btn_login_regist ,R.id.tvService})
	public void onClick(View v) {
		hideKeyBoard();
		INetListener proxy = this;
		switch (v.getId()) {
		case R.id.btn_login_button: {// 登录

			String username = etUsername.getText().toString();
			String pass = etPass.getText().toString();
			// Checks run in order and each failure shows one dialog and breaks out, so only the
			// first problem is reported.
			if (TextUtils.isEmpty(username)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_not_null,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			if (!StringUtils.isPhoneNumber(username)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_number_error,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			if (TextUtils.isEmpty(pass)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_not_null,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			// Both bounds are inclusive: 6 and 20 characters pass, 5 or 21 fail.
			if(pass.length()<6||pass.length()>20){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_has_6_to_20,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			
			RequestParams params = ParamsUtils.getSelfLoginParams(username, pass);
			// manual login shows a progress dialog through the proxy; auto login uses the inline loading view
			if(lltLoading.getVisibility()==View.GONE){
				proxy = new INetProxy(mContext, this);
			}
			// The "0" tag on the handler is what success, failure and dataFailure compare against
			// to recognise this login response.
			HttpUtils.post(mContext,
					"http://api.service.example/api/tcode/login",
					params,
					HandlerFactory.getHandler(LoginHandler.class,
							new BaseNetHandler(proxy, "0")));// 用户登录
			break;
		}
		case R.id.btn_login_regist: {// 注册
			ApplicationContext.showRegist(mContext);
			break;
		}
		case R.id.tvService: {// 服务条款
			ApplicationContext.showServiceItem(mContext);
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// The result arrives as an array whose first element is the logged-in UserInfo.
		Object[] results=(Object[]) objects;
		UserInfo userInfo = (UserInfo) results[0];

		// Copying the typed password into the saved object is what lets the next onCreate refill
		// it and auto-login.
		if(type.equals("0")){
			LConfigUtils.setInt(mContext, "userinfo.loginType", 0);
			//保留密码
			userInfo.password=etPass.getText().toString();
		}
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(mContext), userInfo);

		ApplicationContext.showHome(mContext, null);
		finish();
	}

	@Override
	public boolean failure(String type, Object objects) {
		if (type.equals("0")) {
			// Hiding the loading view returns the form to manual mode, so a retry goes through
			// INetProxy.
			lltLoading.setVisibility(View.GONE);
		}
		return super.failure(type, objects);
	}
	@Override
	public boolean dataFailure(String type, Object errResId) {

		if (type.equals("0")) {
			// Hides the loading view for the login request before the base class handles the
			// error.
			lltLoading.setVisibility(View.GONE);
			return super.dataFailure(type, errResId);
		}

		return super.dataFailure(type, errResId);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The login button is enabled only while the terms checkbox is checked.
			findViewById(R.id.btn_login_button).setEnabled(isChecked);
	}
}
