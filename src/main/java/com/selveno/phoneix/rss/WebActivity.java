/*
 * Loads the address from the "url" extra into a WebView with JavaScript enabled. Links keep
 * opening in the same view. After each page finishes loading, its title goes into the action bar
 * title. The back button closes the screen.
 */
package com.selveno.phoneix.rss;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;

/**
 * @Description: 网页: 显示 url 传来的地址, 标题为网页标题; 右侧按钮在此无用, 隐藏
 */
@ContentView(R.layout.activity_web)
public class WebActivity extends BaseActivity {
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.webview)
	WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// INVISIBLE rather than GONE keeps the button's space, so the title does not shift.
		ivRight.setVisibility(View.INVISIBLE);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本界面打开, 加载完显示网页标题
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// The title updates for every finished page, so following a link also replaces it.
				tvTitle.setText(view.getTitle());
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@OnClick(R.id.iv_action_back)
	public void onClick(View v) {
		finish();
	}
}
