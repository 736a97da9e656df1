/*
 * Checks that the textbook activity is declared in the manifest, since getActivityInfo throws for
 * an unknown component, and that its content is a single empty FrameLayout.
 */
package com.selveno.phoneix.main;

import static org.junit.Assert.*;

import android.content.ComponentName;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selveno.phoneix.AppCase;

import org.junit.Test;

public class TextbookActivityTest extends AppCase {

	@Test
	public void registeredAndShowsItsLayout() throws Exception {
		app.getPackageManager().getActivityInfo(new ComponentName(app, TextbookActivity.class), 0);
		TextbookActivity a = start(TextbookActivity.class);
		ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
		assertEquals(1, content.getChildCount());
		assertTrue(content.getChildAt(0) instanceof FrameLayout);
		assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
	}
}
