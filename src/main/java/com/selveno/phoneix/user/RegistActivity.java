/*
 * Registers a new account with a phone number, an SMS code and a password. The get-code button
 * validates the phone, remembers it and posts a code request tagged "0". On success the returned
 * code is stored, and a one-second Handler countdown disables resending for 60 seconds. The
 * register button accepts only the latest code for the same phone and a 6–20 character password,
 * then posts with tag "1". success and dataFailure dispatch on that tag, and a completed
 * registration hands the new UserInfo to the login screen.
 */
package com.selveno.phoneix.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.StringUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetCodeHandler;
import com.selveno.phoneix.net.handler.LoginHandler;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_regist)
public class RegistActivity extends BaseActivity {

	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;

	@ViewInject(R.id.et_regist_phone)
	EditText etPhone;
	@ViewInject(R.id.et_regist_code)
	EditText etCode;
	@ViewInject(R.id.et_setting_pass)
	EditText etPass;
	@ViewInject(R.id.tvGetCode)
	TextView btnResend;
	
	/**
	 * Last code returned by the server; null until a code response arrives.
	 */
	private String getCode = null;
	/** 验证码发往的手机号, 注册时只认这个号 */
	private String codePhone = null;
	
	/**
	 * Seconds left before resending is allowed again; reset to 60 when the countdown ends.
	 */
	int progress = 60;
	
	private Handler handler = new Handler();
	
	/**
	 * Each run decrements and reschedules itself one second later while progress > 0. From 60 it
	 * shows 59 down to 1, then re-enables the button and resets.
	 */
	private Runnable runnable = new Runnable() {
		
		@Override
		public void run() {
			progress--;
			if(progress > 0){
				btnResend.setText(getString(R.string.activity_input_code_timer, progress));
				handler.postDelayed(this, 1000);
			}else{
				handler.removeCallbacks(this);
				progress = 60;
				btnResend.setEnabled(true);
				btnResend.setText(R.string.activity_regist_get_code);
				btnResend.setTextColor(getResources().getColor(R.color.main_color));
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ivRight.setVisibility(View.INVISIBLE);
		tvTitle.setText(R.string.activity_regist_title);
	}

	@OnClick({ R.id.iv_action_back, R.id.btn_regist_get_code,
			R.id.tvGetCode })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		// The get-code button validates the phone before asking for a code.
		case R.id.tvGetCode:
			String username = etPhone.getText().toString();

			if (TextUtils.isEmpty(username)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			if (!StringUtils.isPhoneNumber(username)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_number_error,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			// Clearing the old code and recording the new phone means a code for an earlier number
			// is not accepted afterwards.
			getCode = null;
			codePhone = username;
			HttpUtils.post(mContext, "http://api.example/api/tcode/getrandcode",
					ParamsUtils.getVCode(username),
					HandlerFactory.getHandler(GetCodeHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"0")));
			break;
		case R.id.btn_regist_get_code:
			String usernameRegist = etPhone.getText().toString();
			String code = etCode.getText().toString();
			String pass = etPass.getText().toString();

			if (TextUtils.isEmpty(usernameRegist)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			if (!StringUtils.isPhoneNumber(usernameRegist)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_number_error,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			if(TextUtils.isEmpty(code)){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_input_code_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			// Both the code and the phone must match the last request. A null getCode never equals
			// the input, so registering before a code arrives is refused.
			if(!code.equals(getCode) || !usernameRegist.equals(codePhone)){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_input_code_not_eq,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			if (TextUtils.isEmpty(pass)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			// Length 6 to 20 inclusive.
			if (pass.length() < 6 || pass.length() > 20) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_has_6_to_20,
						R.string.loading_dialog_positive_sure).show();
				return;
			}
			// Tag "1" routes the response to the registration branch of success.
			HttpUtils.post(mContext, "http://api.example/api/tcode/register", ParamsUtils
					.getNewRegistParams(usernameRegist, pass),
					HandlerFactory.getHandler(LoginHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"1")));

			break;

		default:
			break;
		}
	}

	@Override
	public void success(String type, Object objects) {
		Object[] values = (Object[]) objects;
		super.success(type, objects);
		// Tag "0" is the code response; any other tag is treated as a registration result.
		if("0".equals(type)){
			getCode = (String)values[0];
			//获取验证码
			btnResend.setTextColor(getResources().getColor(R.color.activity_home_more_color));
			btnResend.setEnabled(false);
			//开始倒计时
			handler.post(runnable);
		}else{
			final UserInfo userInfo = (UserInfo) values[0];

			// Attaches the password the user typed to the registered profile before it is passed
			// to login under the key "userInfo".
			userInfo.password = etPass.getText().toString();
			DialogUtils
					.alertInfo(mContext, R.string.loading_dialog_title,
							R.string.activity_regist_success,
							R.string.loading_dialog_positive_sure,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									Bundle bundle = new Bundle();
									bundle.putSerializable("userInfo", userInfo);
									ApplicationContext.showLogin(mContext,
											bundle);
								}
							}).show();
		}
	}
	
	@Override
	protected void onDestroy() {
		// Drops pending countdown ticks so the runnable does not update views after the activity
		// is gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	@Override
	public boolean dataFailure(String type, Object objects) {
		// values[0] holds the server message and values[1] an Integer status.
		Object[] values = (Object[]) objects;
		// a code request failing with status 2 offers to leave this screen
		if("0".equals(type) && (Integer)values[1] == 2){
			// The message is passed as text with -1 for the resource id. The positive button
			// closes this screen, and the negative one only dismisses.
			DialogUtils.alertConfirm(mContext, getString(R.string.loading_dialog_title), -1, (String)values[0], getString(R.string.activity_input_code_goto_login), getString(R.string.activity_input_code_goto_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}, null).show();
			// Returning true marks the failure as handled here; every other failure goes to the
			// base class.
			return true;
		}
		return super.dataFailure(type, objects);
	}

}
