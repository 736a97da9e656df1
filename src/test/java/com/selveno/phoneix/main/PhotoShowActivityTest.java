/*
 * Opens the photo viewer with two server image addresses in the "urls" extra. It checks the title,
 * that the right action icon is hidden and that the pager has one page per address. It then waits
 * until both pages show a loaded picture and checks that the back icon finishes the activity.
 */
package com.selveno.phoneix.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class PhotoShowActivityTest extends AppCase {

	@Test
	public void showsEachPictureFromTheServer() {
		ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://api.books.example/upload/img/res1.png",
				"http://api.books.example/upload/img/res2.png"));
		PhotoShowActivity a = start(PhotoShowActivity.class, new Intent(app, PhotoShowActivity.class).putStringArrayListExtra("urls", urls));
		assertEquals("图片", ((TextView) a.findViewById(R.id.tv_aciton_title)).getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_action_right).getVisibility());
		ViewPager pager = a.findViewById(R.id.vp_photo);
		assertEquals(2, pager.getAdapter().getCount());
		// Polled rather than asserted, because the adapter count is known at once but each page's
		// drawable only appears once its picture has loaded.
		waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
				&& ((ImageView) pager.getChildAt(1)).getDrawable() != null);
		click(a, R.id.iv_action_back);
		assertTrue(a.isFinishing());
	}
}
