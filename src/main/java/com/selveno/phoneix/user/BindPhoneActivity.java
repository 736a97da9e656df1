/*
 * Binds a phone number to the saved user profile. The user asks for a verification code for a
 * number, enters that code with a 6 to 20 character password, and the binding is then posted.
 * onClick and success share state: getCode and codePhone hold the last code and the number it was
 * sent to, and a Runnable on the main Handler counts down before the code can be requested again.
 * Results are routed by type, "0" for the code request and "1" for the bind. A profile that
 * already has a phone opens locked, with the inputs disabled.
 */
package com.selveno.phoneix.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.selveno.phoneix.net.handler.BoolHandler;
import com.selveno.phoneix.net.handler.GetCodeHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_regist)
public class BindPhoneActivity extends BaseActivity {

	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.tvGetCode)
	TextView btnResend;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.btn_regist_get_code)
	Button btnSubmit;
	@ViewInject(R.id.et_regist_phone)
	EditText etPhone;
	@ViewInject(R.id.et_regist_code)
	EditText etCode;
	@ViewInject(R.id.et_setting_pass)
	EditText etPass;
	@ViewInject(R.id.llt_code)
	LinearLayout lltCode;

	/**
	 * getCode holds the code returned by the last successful code request, and codePhone the
	 * number it was requested for. Both must match the inputs before the bind is posted.
	 */
	private String getCode = null;
	/** 验证码发往的手机号, 绑定时只认这个号 */
	private String codePhone = null;

	/**
	 * progress is the number of seconds left before the code can be requested again. It goes back
	 * to 60 each time the countdown ends.
	 */
	int progress = 60;

	private Handler handler = new Handler();
	/**
	 * Each run lowers progress by one and, while it is above zero, shows it and reschedules itself
	 * one second later. Starting from 60, the first run shows 59, and the run that reaches 0
	 * re-enables the button. The button is therefore locked for about 59 seconds.
	 */
	private Runnable runnable = new Runnable() {

		@Override
		public void run() {
			progress--;
			if (progress > 0) {
				btnResend.setText(getString(
						R.string.activity_input_code_timer, progress));
				handler.postDelayed(this, 1 * 1000);
			} else {
				handler.removeCallbacks(this);
				progress = 60;
				btnResend.setEnabled(true);
				btnResend.setText(R.string.activity_regist_get_code);
				btnResend.setTextColor(getResources().getColor(
						R.color.main_color));
			}
		}
	};
	private UserInfo userInfo = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ivRight.setVisibility(View.INVISIBLE);
		// Without a saved user there is no profile to update, so the screen closes at once.
		Object obj = SerializeUtils.readObject(ApplicationContext
				.getUserObjFile(mContext));
		if (obj != null) {
			userInfo = (UserInfo) obj;
			etPhone.setText(userInfo.phone);
			etPass.setText(userInfo.password);
			// A non-empty phone means the account is already bound. updateStatus(false) then locks
			// the fields and overwrites the password just set with a mask.
			if (!TextUtils.isEmpty(userInfo.phone)) {
				updateStatus(false);
				tvTitle.setText(R.string.activity_bind_phone_title_binded);
			} else {
				updateStatus(true);
				tvTitle.setText(R.string.activity_bind_phone_title);
			}
		} else {
			finish();
		}
	}

	/**
	 * edit true enables both inputs and shows the submit button and the code row. false disables
	 * the inputs, hides the button and row, and masks the password.
	 */
	public void updateStatus(boolean edit) {
		etPass.setEnabled(edit);
		etPhone.setEnabled(edit);
		btnSubmit.setVisibility(edit ? View.VISIBLE : View.GONE);
		lltCode.setVisibility(edit ? View.VISIBLE : View.GONE);
		if (!edit) {
			etPass.setText("******");
		}
	}

	@OnClick({ R.id.tvGetCode, R.id.iv_action_back, R.id.btn_regist_get_code })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		case R.id.tvGetCode:
			String mUsername = etPhone.getText().toString();
			if (TextUtils.isEmpty(mUsername)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}

			if (!StringUtils.isPhoneNumber(mUsername)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_login_user_number_error,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			// The old code is cleared before each request, so a code for an earlier number cannot
			// pass the check while the new one is pending.
			getCode = null;
			codePhone = mUsername;
			HttpUtils.post(mContext, "http://api.example/api/tcode/getrandcode",
					ParamsUtils.getVCode(mUsername),
					HandlerFactory.getHandler(GetCodeHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"0")));
			break;

		case R.id.btn_regist_get_code:
			String mUsername1 = etPhone.getText().toString();
			String mCodeString1 = etCode.getText().toString();
			String pass = etPass.getText().toString();
			if (TextUtils.isEmpty(mUsername1)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_user_not_null,
						R.string.loading_dialog_positive_sure).show();
				return;
			}

			if (!StringUtils.isPhoneNumber(mUsername1)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_login_user_number_error,
								R.string.loading_dialog_positive_sure).show();
				return;
			}

			if (TextUtils.isEmpty(mCodeString1)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_input_code_not_null,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			// getCode stays null until a code arrives, so equals fails and the bind is refused.
			// Editing the number after requesting a code also fails, because codePhone no longer
			// matches.
			if (!mCodeString1.equals(getCode) || !mUsername1.equals(codePhone)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_input_code_not_eq,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			if (TextUtils.isEmpty(pass)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_login_pass_not_null,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			// The bounds are inclusive: 6 and 20 characters pass, while 5 or 21 are rejected.
			if (pass.length() < 6 || pass.length() > 20) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_login_pass_has_6_to_20,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			// This request is tagged "1", so success can tell it apart from the code request
			// tagged "0".
			HttpUtils.post(
					mContext,
					"http://api.example/api/tcode/updatePhone",
					ParamsUtils.bindPhoneParams(mUsername1, pass,
							userInfo.userId),
					HandlerFactory.getHandler(BoolHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"1")));
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void success(String type, Object objects) {
		Object[] objs = (Object[]) objects;
		super.success(type, objects);
		if ("0".equals(type)) {
			// The first result element is the code from the server, kept for the check in onClick.
			// The resend view stays disabled until the countdown re-enables it.
			getCode = (String) objs[0];
			btnResend.setTextColor(getResources().getColor(
					R.color.activity_home_more_color));
			btnResend.setEnabled(false);
			handler.post(runnable);
		} else {
			DialogUtils.alertInfo(mContext, R.string.loading_dialog_title,
					R.string.activity_bind_phone_success,
					R.string.loading_dialog_positive_sure,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// 更新手机绑定信息
							userInfo.phone = etPhone.getText().toString();
							userInfo.password = etPass.getText().toString();
							// Phone and password are read from the fields when the dialog is
							// confirmed. They are written to the saved profile file before the
							// screen closes.
							SerializeUtils.writeObject(
									ApplicationContext
											.getUserObjFile(mContext),
									userInfo);
							finish();
						}
					}).show();
		}
	}

	@Override
	protected void onDestroy() {
		// Drops the pending countdown so the runnable cannot touch views after the activity is
		// gone.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean dataFailure(String type, Object objects) {
		Object[] objs = (Object[]) objects;
		// Only a failed code request whose second element equals 2 gets this dialog, which shows
		// the server message from the first element. Its positive button closes the screen.
		// Returning true marks the failure as handled, and every other case goes to the base
		// class.
		if ("0".equals(type)
				&& ((Integer) objs[1]) == 2) {
			DialogUtils.alertConfirm(
					mContext,
					getString(R.string.loading_dialog_title),
					-1,
					(String) objs[0],
					getString(R.string.activity_input_code_goto_login),
					getString(R.string.activity_input_code_goto_cancel),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							finish();
						}
					}, null).show();
			return true;
		}
		return super.dataFailure(type, objects);
	}
}
