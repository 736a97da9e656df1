/*
 * Shows one notice passed in the intent under "notice": its title, sender and date, HTML content
 * and an optional image. When the image URL is non-empty, ImageLoader fetches it and the listener
 * resizes the view to the content width, keeping the picture's aspect ratio.
 */
package com.selveno.phoneix.notice;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.chen.lib.utils.DateUtils;
import com.android.chen.lib.utils.WindowUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.model.NoticeInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.Date;

@ContentView(R.layout.activity_notice_details)
public class NoticeDetailsActivity extends BaseActivity {
	
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	
	@ViewInject(R.id.tv_notice_title)
	TextView tvNoticeTitle;
	@ViewInject(R.id.tv_notice_from_and_time)
	TextView tvTime;
	@ViewInject(R.id.tv_notice_content)
	TextView tvContent;
	@ViewInject(R.id.iv_notice_image)
	ImageView ivCover;
	
	private NoticeInfo noticeInfo;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		noticeInfo = (NoticeInfo) getIntent().getSerializableExtra("notice");
		tvTitle.setText(R.string.activity_notice_details_title);
		ivRight.setVisibility(View.INVISIBLE);
		tvNoticeTitle.setText(noticeInfo.title);
		try {
			// The stored time is in seconds and Date takes milliseconds, so it is multiplied by
			// 1000; for example "1500000000" becomes 1500000000000 ms. A bad number throws and is
			// swallowed, leaving the sender and time line as laid out.
			String time = DateUtils.dateToString(new Date(Long.parseLong(noticeInfo.time) * 1000), "yyyy-MM-dd");
			tvTime.setText(getString(R.string.activity_notice_from_and_time, noticeInfo.realname,time != null ? time : ""));
		} catch (Exception e) {}
		tvContent.setText(Html.fromHtml(noticeInfo.content));
		// An empty URL hides the image view entirely instead of leaving an empty box.
		if(!noticeInfo.img.equals("")){
			ImageLoader.getInstance().displayImage(noticeInfo.img, ivCover, ApplicationContext.options,new MyImageLoadListener());
		}else{
			ivCover.setVisibility(View.GONE);
		}
	};
	@OnClick({R.id.iv_action_back})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;

		default:
			break;
		}
	}
	
	class MyImageLoadListener implements ImageLoadingListener{
		
		@Override
		public void onLoadingStarted(String imageUri, View view) {}
		
		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {}
		
		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// The target width is the screen width minus the padding on both sides, and the height
			// keeps the image's ratio. For example, a screen of 720 with padding 20 gives 680, and
			// a 340×200 image becomes 680×400.
			int wantWidth = (int)(WindowUtils.getWidth() - view.getContext().getResources().getDimension(R.dimen.activity_about_us_padding) * 2);
			int iwidth = loadedImage.getWidth();
			// Guards the division; a zero-width bitmap keeps the view's current size.
			if (iwidth > 0) {
				int iheight = loadedImage.getHeight();
				int wantHeight = wantWidth * iheight / iwidth;
				((ImageView) view)
				.setLayoutParams(new LinearLayout.LayoutParams(wantWidth, wantHeight));
				((ImageView) view).setScaleType(ImageView.ScaleType.FIT_XY);
			}
		}
		
		@Override
		public void onLoadingCancelled(String imageUri, View view) {}
	}
}
