/*
 * Lets the signed-in user edit their profile and send it to the server. onCreate reads the saved
 * UserInfo from the user file, or jumps to login and stops if there is none. It then fills the
 * name and school fields, the role radio buttons, the subject check boxes and a grade slider.
 * Dragging the slider moves the label and knob by left margin and maps the position to one of 13
 * grades measured in 40ths of the bar. Save posts the edited profile, and success writes the
 * returned profile back to the file. Back compares the edits with the stored values and asks
 * whether to save before leaving.
 */
package com.selveno.phoneix.user;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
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
import com.selveno.phoneix.net.handler.LoginHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_modify_user_info)
public class ModifyUserActivity extends BaseActivity implements View.OnTouchListener {

	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.age)
	TextView age;
	@ViewInject(R.id.agebox)
	ImageButton agebox;
	@ViewInject(R.id.agebar)
	private RelativeLayout agebar;
	/**
	 * Touch x of the last ACTION_MOVE, clamped to [0, agewidth] in pixels.
	 */
	private float left;
	@ViewInject(R.id.et_user_name)
	EditText etUsername;
	@ViewInject(R.id.et_user_school)
	EditText etSchool;

	@ViewInject(R.id.llt_good_subject)
	LinearLayout lltGoodSubject;
	@ViewInject(R.id.llt_improver_subject)
	LinearLayout lltImproverSubject;

	/**
	 * Layout params of the grade label and the knob, kept so onPreDraw and onTouch can change
	 * their left margins.
	 */
	private RelativeLayout.LayoutParams params;
	private RelativeLayout.LayoutParams params1;
	/**
	 * Grade labels from the resource array; grade n shows ageStr[n - 1].
	 */
	String[] ageStr;
	@ViewInject(R.id.rbtn_student)
	RadioButton rbtnStudent;
	@ViewInject(R.id.rbtn_parent)
	RadioButton rbtnParent;
	@ViewInject(R.id.rbtn_teacher)
	RadioButton rbtnTeacher;
	/**
	 * Selected grade, 1 to 13 when set by the slider. onCreate seeds it from the stored user, and
	 * both back and save read it.
	 */
	int grade_id = 7;
	/**
	 * Travel range of the knob (bar width minus knob width), measured on ACTION_DOWN and used as
	 * the divisor on ACTION_MOVE.
	 */
	private int agewidth;
	@ViewInject(R.id.scroll_modify_user_info)
	ScrollView scrollUserInfo;

	/**
	 * Makes the pre-draw placement run once, because the listener stays registered and is called
	 * on every frame.
	 */
	private boolean isFirst = true;

	private UserInfo user = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_upload_info_title);
		ivRight.setVisibility(View.INVISIBLE);

		// Without a stored profile the screen cannot be filled, so it returns before any field,
		// listener or user access.
		Object userObj = SerializeUtils.readObject(ApplicationContext
				.getUserObjFile(mContext));
		if (userObj == null) {
			ApplicationContext.jumpLogin(mContext);
			return;
		}
		user = (UserInfo) userObj;

		ageStr = getResources().getStringArray(R.array.activity_finish_info_grade);

		// Resets the label to its layout position until onPreDraw can place it from the measured
		// width.
		params = (RelativeLayout.LayoutParams) age.getLayoutParams();
		params.setMargins(0, 0, 0, 0);
		age.setLayoutParams(params);

		params = (RelativeLayout.LayoutParams) age.getLayoutParams();
		params1 = (RelativeLayout.LayoutParams) agebox.getLayoutParams();
		agebar.setOnTouchListener(this);

		etSchool.setText(user.schoolName);
		etUsername.setText(user.realname);
		// Position 1 is student, 2 parent and 3 teacher; any other value falls back to student.
		switch (user.position) {
		case 1:
			rbtnStudent.setChecked(true);
			break;
		case 2:
			rbtnParent.setChecked(true);
			break;
		case 3:
			rbtnTeacher.setChecked(true);
			break;
		default:
			rbtnStudent.setChecked(true);
			break;
		}
		
		// Seeded from the stored grade so that pressing back without touching the slider compares
		// as unchanged.
		grade_id = user.grade_id;
		ViewTreeObserver vto = agebar.getViewTreeObserver();
		// The bar width is only known after measuring, so the initial knob placement waits for the
		// first pre-draw.
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				if (isFirst) {
					isFirst = false;
					int agewidth = agebar.getMeasuredWidth();
					int left = 0;
					// Grades 0 and 1 both show the first label, because non-positive grades are
					// clamped to index 0.
					age.setText(ageStr[user.grade_id <= 0 ? 0
							: user.grade_id - 1]);
					// Each grade maps to a fixed point in 40ths of the bar width; with a width of
					// 400, grade 7 gives left = 400 * 21 / 40 = 210. A grade outside 0 to 13
					// leaves left at 0.
					switch (user.grade_id) {
					case 0:
					case 1:
						left = agewidth * 3 / 40;
						break;
					case 2:
						left = agewidth * 5 / 40;
						break;
					case 3:
						left = agewidth * 9 / 40;
						break;
					case 4:
						left = agewidth * 12 / 40;
						break;
					case 5:
						left = agewidth * 15 / 40;
						break;
					case 6:
						left = agewidth * 17 / 40;
						break;
					case 7:
						left = agewidth * 21 / 40;
						break;
					case 8:
						left = agewidth * 24 / 40;
						break;
					case 9:
						left = agewidth * 27 / 40;
						break;
					case 10:
						left = agewidth * 29 / 40;
						break;
					case 11:
						left = agewidth * 32 / 40;
						break;
					case 12:
						left = agewidth * 36 / 40;
						break;
					case 13:
						left = agewidth * 39 / 40;
						break;
					}
					// Margin is twice the offset from the bar centre: (210 - 200) * 2 = 20, while
					// grade 1 gives (30 - 200) * 2 = -340. This local agewidth is the full bar
					// width, not the field used in onTouch.
					params.setMargins((int) (left - agewidth / 2) * 2, 0, 0, 0);
					params1.setMargins((int) (left - agewidth / 2) * 2, 0, 0, 0);
					age.setLayoutParams(params);
					agebox.setLayoutParams(params1);
				}
				return true;
			}
		});
		
		// Ticks each subject box whose text occurs in the stored comma-joined content.
		setCheck(lltGoodSubject,user.good_content);
		setCheck(lltImproverSubject,user.improve_content);

	}

	/**
	 * Walks nested groups depth-first and checks each CheckBox if its text is a substring of
	 * subject. A label contained inside a longer stored label also matches, and subject must not
	 * be null.
	 */
	private void setCheck(ViewGroup parent, String subject) {
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				setCheck((ViewGroup) v, subject);
			} else if (v instanceof CheckBox) {
				String text = ((CheckBox) v).getText().toString();
				((CheckBox) v).setChecked(subject.indexOf(text)>-1);
			}
		}
	}
	
	/**
	 * Joins the texts of checked boxes in depth-first order, each followed by a comma, for example
	 * "A,B,". It returns "" when none are checked, and callers strip the trailing comma.
	 */
	private String getCheck(ViewGroup parent) {
		StringBuffer buffer = new StringBuffer();
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				buffer.append(getCheck((ViewGroup) v));
			} else if (v instanceof CheckBox) {
				String text = ((CheckBox) v).getText().toString();
				if(((CheckBox) v).isChecked()){
					buffer.append(text);
					buffer.append(",");
				}
			}
		}
		return buffer.toString();
	}
	
	/**
	 * Same walk as getCheck, but it collects each checked box's String tag instead of its text.
	 * Boxes without a tag are skipped, so ids and texts may differ in count.
	 */
	private String getTagId(ViewGroup parent) {
		StringBuffer buffer = new StringBuffer();
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			View v = parent.getChildAt(i);
			if (v instanceof ViewGroup) {
				buffer.append(getTagId((ViewGroup) v));
			} else if (v instanceof CheckBox) {
				if(v.getTag() == null)continue;
				String tag = (String) v.getTag();
				if(((CheckBox) v).isChecked()){
					buffer.append(tag);
					buffer.append(",");
				}
			}
		}
		return buffer.toString();
	}

	@OnClick({ R.id.iv_action_back, R.id.btn_user_save })
	public void onClick(View v) {
		switch (v.getId()) {
		// Builds the same UserInfo as save so it can detect unsaved edits.
		case R.id.iv_action_back: {
			final String username = etUsername.getText().toString();
			final String schoolname = etSchool.getText().toString();
			String good = getCheck(lltGoodSubject);
			String improver = getCheck(lltImproverSubject);
			String goodsId = getTagId(lltGoodSubject);
			String improverId = getTagId(lltImproverSubject);
			// Drops the trailing comma only when something was collected: "A,B," becomes "A,B",
			// and "" stays "".
			if(good.length() > 0){
				good = good.substring(0, good.length()-1);
			}
			if(improver.length() > 0){
				improver = improver.substring(0, improver.length()-1);
			}
			if(goodsId.length() > 0){
				goodsId = goodsId.substring(0, goodsId.length()-1);
			}
			if(improverId.length() > 0){
				improverId = improverId.substring(0, improverId.length()-1);
			}
			
			final UserInfo userInfo = new UserInfo();
			userInfo.userId = user.userId;
			userInfo.realname = username;
			userInfo.good = goodsId;
			userInfo.good_content = good;
			userInfo.grade_id = grade_id;
			userInfo.position = rbtnStudent.isChecked() ? 1
					: (rbtnParent.isChecked() ? 2 : 3);
			userInfo.schoolName = schoolname;
			userInfo.improve = improverId;
			userInfo.improve_content = improver;
			// The subject text fields are not compared; only the tag ids stand for the subject
			// choices.
			if(userInfo.realname.equals(user.realname)
					&&userInfo.good.equals(user.good)
					&&userInfo.grade_id == user.grade_id
					&& userInfo.position == user.position
					&& userInfo.schoolName.equals(user.schoolName)
					&& userInfo.improve.equals(user.improve)){
				finish();
			}else{
				// The positive button clicks the save button, so the save path's validation and
				// request run as usual. The negative button discards the edits.
				DialogUtils
				.alertConfirm(
						mContext,
						R.string.loading_dialog_title,
						R.string.activity_upload_info_not_save,
						R.string.activity_upload_info_save,
						R.string.loading_dialog_negative_cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								findViewById(R.id.btn_user_save).performClick();
							}
						},
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								finish();
							}
						}).show();
			}
			break;
		}
		case R.id.btn_user_save: {
			String username = etUsername.getText().toString();
			String schoolname = etSchool.getText().toString();

			// Name and school are required. Each empty field shows a dialog and stops before any
			// request.
			if (TextUtils.isEmpty(username)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_regist_name_not_null,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			if (TextUtils.isEmpty(schoolname)) {
				DialogUtils
						.alertInfo(mContext, R.string.loading_dialog_title,
								R.string.activity_regist_schoolname,
								R.string.loading_dialog_positive_sure).show();
				return;
			}
			String good = getCheck(lltGoodSubject);
			String improver = getCheck(lltImproverSubject);
			String goodsId = getTagId(lltGoodSubject);
			String improverId = getTagId(lltImproverSubject);
			if(good.length() > 0){
				good = good.substring(0, good.length()-1);
			}
			if(improver.length() > 0){
				improver = improver.substring(0, improver.length()-1);
			}
			if(goodsId.length() > 0){
				goodsId = goodsId.substring(0, goodsId.length()-1);
			}
			if(improverId.length() > 0){
				improverId = improverId.substring(0, improverId.length()-1);
			}
			UserInfo userInfo = new UserInfo();
			userInfo.userId = user.userId;
			userInfo.realname = username;
			userInfo.good = goodsId;
			userInfo.good_content = good;
			userInfo.grade_id = grade_id;
			userInfo.position = rbtnStudent.isChecked() ? 1
					: (rbtnParent.isChecked() ? 2 : 3);
			userInfo.schoolName = schoolname;
			userInfo.improve = improverId;
			userInfo.improve_content = improver;
			// The response is parsed by LoginHandler and delivered to success with type "0".
			HttpUtils.post(mContext, "http://api.example/api/tcode/updateuser",
					ParamsUtils.getUpdateUserParams(userInfo),
					HandlerFactory.getHandler(LoginHandler.class,
							new BaseNetHandler(new INetProxy(mContext, this),
									"0")));

			break;
		}

		default:
			break;
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Keeps the scroll view from taking over the gesture so horizontal drags stay with the
		// bar.
		scrollUserInfo.requestDisallowInterceptTouchEvent(true);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Measured on each touch-down so a changed layout width is picked up before moving.
			agewidth = agebar.getWidth() - agebox.getWidth();
			break;

		case MotionEvent.ACTION_MOVE:
			System.out.println(event.getX() + "----------");
			// Clamps x into [0, agewidth], so the knob cannot leave the track.
			left = event.getX() > agewidth ? agewidth : event.getX();
			left = left < 0 ? 0 : left;

			// Same doubled centre-offset formula as onPreDraw, but based on the knob's travel
			// range.
			params.setMargins((int) (left - agewidth / 2) * 2, 0, 0, 0);
			params1.setMargins((int) (left - agewidth / 2) * 2, 0, 0, 0);

			// Scales the position to 0 to 40. With agewidth 360 and x 180, distance is 20, which
			// is grade 7. Grade 11 has the single slot 33, and grade 13 needs distance 40, so x
			// must reach the right end.
			int distance = (int) ((left / agewidth) * 40);
			if (distance >= 0 && distance < 3) {
				age.setText(ageStr[0]);
				grade_id = 1;
			} else if (distance >= 3 && distance < 6) {
				age.setText(ageStr[1]);
				grade_id = 2;
			} else if (distance >= 6 && distance < 10) {
				age.setText(ageStr[2]);
				grade_id = 3;
			} else if (distance >= 10 && distance < 13) {
				age.setText(ageStr[3]);
				grade_id = 4;
			} else if (distance >= 13 && distance < 16) {
				age.setText(ageStr[4]);
				grade_id = 5;
			} else if (distance >= 16 && distance < 20) {
				age.setText(ageStr[5]);
				grade_id = 6;
			} else if (distance >= 20 && distance < 23) {
				age.setText(ageStr[6]);
				grade_id = 7;
			} else if (distance >= 23 && distance < 26) {
				age.setText(ageStr[7]);
				grade_id = 8;
			} else if (distance >= 26 && distance < 30) {
				age.setText(ageStr[8]);
				grade_id = 9;
			} else if (distance >= 30 && distance < 33) {
				age.setText(ageStr[9]);
				grade_id = 10;
			} else if (distance >= 33 && distance < 34) {
				age.setText(ageStr[10]);
				grade_id = 11;
			} else if (distance >= 34 && distance < 40) {
				age.setText(ageStr[11]);
				grade_id = 12;
			} else if (distance >= 40) {
				age.setText(ageStr[12]);
				grade_id = 13;
			}

			age.setLayoutParams(params);
			agebox.setLayoutParams(params1);
			break;

		default:
			break;
		}
		// Consumes every event so that move events keep arriving after the down.
		return true;
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		Object[] values = (Object[]) objects;
		UserInfo userInfo = (UserInfo) values[0];
		// Copies the stored password onto the returned profile before it replaces the saved user
		// file.
		userInfo.password = user.password;
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(mContext),
				userInfo);
		// After the user confirms, the user main screen is shown.
		DialogUtils
				.alertInfo(mContext, R.string.loading_dialog_title,
						R.string.activity_upload_info_success,
						R.string.loading_dialog_positive_sure,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								ApplicationContext.showUserMain(mContext);
							}
						}).show();

	}
}
