/*
 * Checks that the web screen loads the "url" extra into its WebView with JavaScript on, hides the
 * right action icon, copies the page title into the header once the page finishes, and finishes
 * when back is tapped.
 */
package com.selveno.phoneix.rss;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.selveno.phoneix.AppCase;
import com.selveno.phoneix.R;

import org.junit.Test;

public class WebActivityTest extends AppCase {
	/** 首页轮播第三项 (type 3) 的网页 */
	public static final String URL = "http://www.books.example/activity/reading.html";

	@Test
	public void showsThePageOfTheUrlExtra() {
		WebActivity a = start(WebActivity.class, new Intent(app, WebActivity.class).putExtra("url", URL));
		WebView web = (WebView) a.findViewById(R.id.webview);
		assertEquals(URL, shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.iv_action_right).getVisibility());
		// The shadow WebView only records loadUrl, so the test calls onPageFinished itself to
		// trigger the title update.
		shadowOf(web).getWebViewClient().onPageFinished(web, URL);
		assertEquals(web.getTitle(), ((TextView) a.findViewById(R.id.tv_aciton_title)).getText().toString());
		click(a, R.id.iv_action_back);
		assertTrue(a.isFinishing());
	}
}
