/*
 * Edits the profile of a signed-in user whose stored record lists subject names. It checks the
 * prefilled fields and subject checkboxes, the empty-name error, then changes name, school, role,
 * age bar and subjects and reads the saved record back. It also checks that leaving asks for
 * confirmation only after a change, and that the positive and negative buttons save or discard.
 */
package com.selveno.phoneix.user;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static com.selveno.phoneix.setting.SettingActivityTest.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Before;
import org.junit.Test;

public class ModifyUserActivityTest extends AppCase {

	/** 登录后存下的用户带科目名 */
	@Before
	public void storeUser() {
		// The names 数学,物理 and 英语 are written before each test; the tests expect them to check the
		// boxes tagged 2 and 4, and 3.
		UserInfo user = signIn();
		user.good_content = "数学,物理";
		user.improve_content = "英语";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), user);
	}

	/**
	 * Finds a checkbox by its tag, the subject id as a string, inside the given group layout.
	 */
	private static CheckBox subject(ModifyUserActivity a, int group, String tag) {
		return (CheckBox) a.findViewById(group).findViewWithTag(tag);
	}

	private static void type(ModifyUserActivity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String text(ModifyUserActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Sends a down and then a move at the same x, with y fixed at 10.
	 */
	private static void drag(View bar, float x) {
		long t = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE })
			bar.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 10, 0));
	}

	@Test
	public void editsAndSavesProfile() {
		ModifyUserActivity a = start(ModifyUserActivity.class);
		assertEquals("张老师", text(a, R.id.et_user_name));
		assertEquals("第一中学", text(a, R.id.et_user_school));
		assertEquals("初一", text(a, R.id.age));
		assertTrue(a.rbtnTeacher.isChecked());
		assertTrue(subject(a, R.id.llt_good_subject, "2").isChecked() && subject(a, R.id.llt_good_subject, "4").isChecked());
		assertFalse(subject(a, R.id.llt_good_subject, "3").isChecked());
		assertTrue(subject(a, R.id.llt_improver_subject, "3").isChecked());
		type(a, R.id.et_user_name, "");
		click(a, R.id.btn_user_save);
		dialog("请输入姓名").getButton(BUTTON_POSITIVE).performClick();
		type(a, R.id.et_user_name, "李老师");
		type(a, R.id.et_user_school, "第二中学");
		a.rbtnStudent.performClick();
		// An x of 100000 lies past the end of any bar, so the age goes to its last value "其他".
		drag(a.findViewById(R.id.agebar), 100000);
		assertEquals("其他", text(a, R.id.age));
		// Toggling 4 off and 5 on turns good from 2,4 into 2,5, and turning 1 on makes improve
		// 1,3.
		subject(a, R.id.llt_good_subject, "4").performClick();
		subject(a, R.id.llt_good_subject, "5").performClick();
		subject(a, R.id.llt_improver_subject, "1").performClick();
		click(a, R.id.btn_user_save);
		dialog("资料保存成功").getButton(BUTTON_POSITIVE).performClick();
		assertEquals(UserInfoActivity.class.getName(), nextStarted().getComponent().getClassName());
		UserInfo saved = (UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(app));
		// The saved record holds position 1 for student and grade 13 for the last bar step, keeps
		// subject ids and names in step, and leaves the password unchanged.
		assertEquals("李老师|第二中学|1|13|其他|2,5|数学,化学|1,3|语文,英语|123456", saved.realname + "|" + saved.schoolName
				+ "|" + saved.position + "|" + saved.grade_id + "|" + saved.gradeName + "|" + saved.good + "|"
				+ saved.good_content + "|" + saved.improve + "|" + saved.improve_content + "|" + saved.password);
	}

	@Test
	public void leavingAsksOnlyAfterChanges() {
		ModifyUserActivity a = start(ModifyUserActivity.class);
		click(a, R.id.iv_action_back);
		// With nothing changed, back finishes at once without a dialog.
		assertTrue(a.isFinishing());
		a = start(ModifyUserActivity.class);
		subject(a, R.id.llt_improver_subject, "3").performClick();
		click(a, R.id.iv_action_back);
		assertFalse(a.isFinishing());
		// The negative button discards the change and leaves.
		dialog("资料已修改，是否保存？").getButton(BUTTON_NEGATIVE).performClick();
		waitFor(a::isFinishing);
		a = start(ModifyUserActivity.class);
		type(a, R.id.et_user_school, "第三中学");
		click(a, R.id.iv_action_back);
		// The positive button saves before leaving, as the stored school shows.
		dialog("资料已修改").getButton(BUTTON_POSITIVE).performClick();
		dialog("资料保存成功");
		assertEquals("第三中学", ((UserInfo) SerializeUtils.readObject(ApplicationContext.getUserObjFile(app))).schoolName);
	}
}
