/*
 * Password-change screen that loads the saved user in onCreate, or sends the user to login when
 * none is stored. On submit it checks the old password, the new password and the confirmation,
 * then posts the userId with both passwords through a GetCodeHandler and an INetProxy tagged "0".
 * After success a dialog is shown; confirming it blanks the stored password and opens login. That
 * empty password leaves the login screen unable to auto-login until the user signs in again.
 */
package com.selveno.phoneix.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetCodeHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 重置密码
 */
@ContentView(R.layout.activity_modify_pass)
public class ModifyPassActivity extends BaseActivity {

	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;

	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;

	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;

	@ViewInject(R.id.et_modify_pass_newPass)
	EditText etPass;

	@ViewInject(R.id.et_modify_pass_ensurePass)
	EditText etEnsurePass;

	@ViewInject(R.id.et_modify_pass_oldPass)
	EditText etOldPass;
	
	/**
	 * Filled from the saved user file; its userId goes into the request and it is written back
	 * with an empty password after success.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_modify_pass_title);
		ivRight.setVisibility(View.INVISIBLE);
		
		Object userObj=SerializeUtils.readObject(ApplicationContext
				.getUserObjFile(mContext));
		if(userObj!=null){
			userInfo=(UserInfo) userObj;
		}else{
			// Redirects to login when no user is saved; this activity is not finished here and
			// userInfo stays null.
			ApplicationContext.jumpLogin(mContext);
		}
	}

	@OnClick(value = { R.id.iv_action_back, R.id.btn_modify_pass_submit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back: {
			finish();
			break;
		}
		case R.id.btn_modify_pass_submit: {
			String oldPass=etOldPass.getText().toString();
			String pass = etPass.getText().toString();
			String ensurePass = etEnsurePass.getText().toString();
			
			// Each failed check shows a single dialog and stops the submit, so the old password is
			// validated before the new one.
			if (TextUtils.isEmpty(oldPass)) {
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_oldpass_not_null,
						R.string.loading_dialog_positive_sure)
						.show();
				break;
			}
			// Same inclusive 6 to 20 length rule as the new password.
			if(oldPass.length()<6||oldPass.length()>20){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_oldpass_has_6_to_20,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			
			if(TextUtils.isEmpty(pass)){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_not_null,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			if(pass.length()<6||pass.length()>20){
				DialogUtils.alertInfo(mContext,
						R.string.loading_dialog_title,
						R.string.activity_login_pass_has_6_to_20,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			
			// The confirmation is compared only after the new password passes its checks, so an
			// empty confirmation shows the mismatch dialog.
			if(!pass.equals(ensurePass)){
				DialogUtils.alertInfo(mContext, 
						R.string.loading_dialog_title, 
						R.string.activity_regist_two_pass_not_equals,
						R.string.loading_dialog_positive_sure).show();
				break;
			}
			// Goes through INetProxy with tag "0"; the base class handles failures, and this class
			// only overrides success.
			HttpUtils.post(
					mContext,
					"http://api.service.example/api/tcode/updatepasswd",
					ParamsUtils.getPassReset(userInfo.userId,oldPass,pass),
					HandlerFactory.getHandler(GetCodeHandler.class,
							new BaseNetHandler(new INetProxy(mContext,
									this), "0")));// 更新密码
			break;
		}
		}
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		DialogUtils
				.alertInfo(mContext, R.string.loading_dialog_title,
						R.string.activity_modify_pass_update_success,
						R.string.loading_dialog_positive_sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The password is cleared before saving so the login screen opens
								// with an empty password field and does not auto-login.
								userInfo.password="";
								SerializeUtils.writeObject(ApplicationContext
										.getUserObjFile(mContext),userInfo);
								ApplicationContext.jumpLogin(mContext);
							}
						}).show();
	}
}
