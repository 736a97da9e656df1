/*
 * Shows the images named in the "urls" string list from the launching intent as pages of a
 * swipeable pager, under a fixed title, and the back button closes the screen.
 */
package com.selveno.phoneix.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.SamplePagerAdapter;
import com.selveno.phoneix.photoview.HackyViewPager;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.List;

@ContentView(R.layout.activity_photo_show)
public class PhotoShowActivity extends BaseActivity {

	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	private HackyViewPager mViewPager;
	private List<String> urls;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_show_image_title);
		// The right action icon is hidden with INVISIBLE, so it still keeps its space in the
		// header.
		ivRight.setVisibility(View.INVISIBLE);
		mViewPager = (HackyViewPager) findViewById(R.id.vp_photo);
		urls = getIntent().getStringArrayListExtra("urls");
		SamplePagerAdapter adapter = new SamplePagerAdapter(urls);
		mViewPager.setAdapter(adapter);
	}
	
	@OnClick( { R.id.iv_action_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		default:
			break;
		}
	}
}
