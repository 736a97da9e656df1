/*
 * Shows the signed-in user's name, identity, school and subjects, read from the serialized user
 * object file. onCreate loads that object and fills the views, or sends the user to login when
 * nothing can be read. The pencil button opens the edit screen with MODIFY_USER_INFO_REQUESTCODE,
 * and onActivityResult rereads the same file when that screen returns RESULT_OK. The exit button
 * clears the auto-login flag and then opens login.
 */
package com.selveno.phoneix.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.LConfigUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_user_main)
public class UserInfoActivity extends BaseActivity {

	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;

	@ViewInject(R.id.tv_user_name_identity)
	TextView tvNameIdeneity;
	@ViewInject(R.id.et_user_good_subject)
	TextView etGoodSubject;
	@ViewInject(R.id.et_user_improve_subject)
	TextView etImproveSubject;
	@ViewInject(R.id.et_user_school)
	TextView etSchool;

	/**
	 * Labels indexed by user.position minus one, so positions 1, 2 and 3 pick the student, parent
	 * and teacher strings.
	 */
	int[] identityId = { R.string.activity_upload_info_identity_student,
			R.string.activity_upload_info_identity_parent,
			R.string.activity_upload_info_identity_teacher };
	private UserInfo user = null;
	/**
	 * Passed to showModifyUser and checked again in onActivityResult; the two must match or the
	 * edited data is never redrawn.
	 */
	private final int MODIFY_USER_INFO_REQUESTCODE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_user_title);
		user = (UserInfo) SerializeUtils
				.readObject(ApplicationContext.getUserObjFile(mContext));
		// readObject returns null when the file is missing, unreadable or holds an unknown class;
		// the activity then opens login and leaves the views unfilled, without calling finish.
		if (user == null) {
			ApplicationContext.jumpLogin(mContext);
			return;
		}
		ivRight.setImageResource(R.drawable.btn_pencil);

		// A position outside 1 to 3 falls back to index 0: position 3 gives index 2 (teacher),
		// while position 0 or 5 gives the student label. Html.fromHtml turns the font tag into
		// grey text for the identity part only.
		tvNameIdeneity.setText(Html.fromHtml(getString(
				R.string.activity_user_name_and_identity, user.realname,
				"<font color='#979797'>"
						+ getString(identityId[user.position <= 3
								&& user.position >= 1 ? user.position - 1 : 0])
						+ "</font>")));
		etSchool.setText(user.schoolName);
		etGoodSubject.setText(user.good_content);
		etImproveSubject.setText(user.improve_content);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the edit screen redraws the fields from the user file it saved,
		// using the same position mapping as onCreate.
		if (resultCode == RESULT_OK
				&& requestCode == MODIFY_USER_INFO_REQUESTCODE) {
			user = (UserInfo) SerializeUtils
					.readObject(ApplicationContext.getUserObjFile(mContext));
			tvNameIdeneity.setText(Html.fromHtml(getString(
					R.string.activity_user_name_and_identity, user.realname,
					"<font color='#979797'>"
							+ getString(identityId[user.position <= 3
									&& user.position >= 1 ? user.position - 1
									: 0]) + "</font>")));
			etSchool.setText(user.schoolName);
			etGoodSubject.setText(user.good_content);
			etImproveSubject.setText(user.improve_content);
		}
	}

	@OnClick({ R.id.iv_action_back, R.id.iv_action_right,
			R.id.btn_user_exit })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:// 返回
			finish();
			break;
		case R.id.iv_action_right:
			ApplicationContext.showModifyUser(mContext, MODIFY_USER_INFO_REQUESTCODE);
			break;
		case R.id.btn_user_exit:
			// 更改登录状态，跳转到登录界面
			LConfigUtils.setBoolean(mContext, "userinfo.autoLogin", false);
			ApplicationContext.jumpLogin(mContext);
			break;
		}
	}
}
