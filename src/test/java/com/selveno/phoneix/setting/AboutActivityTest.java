/*
 * Waits until the about screen shows its scroll view after loading, then joins the title, content
 * and contact texts with '|' in a fixed order and compares them as one string, so a swapped or
 * missing field fails the single assertion.
 */
package com.selveno.phoneix.setting;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;

import org.junit.Test;

public class AboutActivityTest extends AppCase {

	@Test
	public void showsAboutUs() {
		AboutActivity a = start(AboutActivity.class);
		waitFor(() -> a.scrollView.getVisibility() == View.VISIBLE);
		int[] ids = { R.id.tv_aciton_title, R.id.tv_about_content, R.id.tv_address_title, R.id.tv_about_address,
				R.id.tv_about_fax, R.id.tv_about_postcode, R.id.tv_about_room_tel, R.id.tv_about_total_tel };
		StringBuilder shown = new StringBuilder();
		for (int id : ids)
			shown.append(((TextView) a.findViewById(id)).getText()).append('|');
		assertEquals("关于我们|我们为师生提供教材、教辅和配套的图片、视频资源。|地　　　址：|示例市示例路1号|010-00000002|100000|"
				+ "010-00000003|010-00000001|", shown.toString());
	}
}
