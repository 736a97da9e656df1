/*
 * Checks view injection on ModifyUserActivity. A private annotated field must hold the same view
 * that findViewById returns. Saving with an empty school name must show the school-name alert. The
 * back button must finish the screen.
 */
package com.selveno.phoneix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.user.ModifyUserActivity;
import com.selveno.phoneix.utils.SerializeUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

public class InjectionTest extends AppCase {

	@Test
	public void privateFieldAndClickOfSeveralIds() throws Exception {
		UserInfo u = signIn();
		// The stored user is rewritten with subject texts before the screen starts and reads it.
		u.good_content = "数学,物理";
		u.improve_content = "英语";
		SerializeUtils.writeObject(ApplicationContext.getUserObjFile(app), u);
		ModifyUserActivity a = start(ModifyUserActivity.class);
		Field bar = ModifyUserActivity.class.getDeclaredField("agebar");
		bar.setAccessible(true);
		// assertSame proves the private field itself was written, not only that a matching view
		// exists.
		assertSame(a.findViewById(R.id.agebar), bar.get(a));
		EditText school = (EditText) a.findViewById(R.id.et_user_school);
		school.setText("");
		// click idles the main looper, so the alert already exists when it is read.
		click(a, R.id.btn_user_save);
		assertEquals(a.getString(R.string.activity_regist_schoolname),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		school.setText(u.schoolName);
		click(a, R.id.iv_action_back);
		assertTrue(a.isFinishing());
	}
}
