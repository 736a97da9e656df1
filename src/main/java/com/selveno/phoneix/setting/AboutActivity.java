/*
 * Shows an about page. On creation it sets up three title labels, then posts a request whose
 * result comes back through success. success fills six text fields and reveals the scroll view.
 * The request goes through a HandlerFactory handler wrapped around a BaseNetHandler tagged "0",
 * with this activity passed to the INetProxy, so success is the only place the server data reaches
 * the views.
 */
package com.selveno.phoneix.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.AboutInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetAboutHandler;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 关于界面
 * 
 */
@ContentView(R.layout.activity_about)
public class AboutActivity extends BaseActivity {
	@ViewInject(R.id.tv_about_content)
	TextView tvContent;
	@ViewInject(R.id.tv_about_address)
	TextView tvAddress;
	@ViewInject(R.id.tv_about_fax)
	TextView tvFax;
	@ViewInject(R.id.tv_about_postcode)
	TextView tvPostCode;
	@ViewInject(R.id.tv_about_room_tel)
	TextView tvRoomTel;
	@ViewInject(R.id.tv_about_total_tel)
	TextView tvTotalTel;

	@ViewInject(R.id.tv_address_title)
	TextView tvAddressTitle;
	@ViewInject(R.id.tv_fax_title)
	TextView tvFaxTitle;
	@ViewInject(R.id.tv_postcode_title)
	TextView tvPostCodeTitle;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.scroll_about)
	ScrollView scrollView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_about_title);
		ivRight.setVisibility(View.INVISIBLE);
		// Each title's text contains a "%1$s" placeholder, and this is a plain text replacement
		// rather than string formatting. The placeholder is swapped for three full-width spaces,
		// so it never appears on screen.
		tvAddressTitle.setText(tvAddressTitle.getText().toString()
				.replace("%1$s", "　　　"));
		tvFaxTitle.setText(tvFaxTitle.getText().toString()
				.replace("%1$s", "　　　"));
		tvPostCodeTitle.setText(tvPostCodeTitle.getText().toString()
				.replace("%1$s", "　　　"));
		// The response arrives asynchronously. Until success runs, the content labels keep
		// whatever text the layout gives them.
		HttpUtils.post(
				mContext,
				"http://api.example/api/tcode/aboutus",
				ParamsUtils.getAboutParams(),
				HandlerFactory.getHandler(GetAboutHandler.class,
						new BaseNetHandler(new INetProxy(mContext, this, true),
								"0")));
	}

	@OnClick({ R.id.iv_action_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public void success(String type, Object objects) {
		super.success(type, objects);
		// objects is an Object array whose first element is the parsed AboutInfo. The cast fails
		// if the handler delivers anything else.
		Object[] objs = (Object[]) objects;
		AboutInfo mAboutInfo = (AboutInfo) objs[0];
		tvContent.setText(mAboutInfo.content);
		tvAddress.setText(mAboutInfo.address);
		tvFax.setText(mAboutInfo.fax);
		// The model's names differ from the views: zipcode goes to the postcode label, officetel
		// to the room telephone and editortel to the total telephone.
		tvPostCode.setText(mAboutInfo.zipcode);
		tvRoomTel.setText(mAboutInfo.officetel);
		tvTotalTel.setText(mAboutInfo.editortel);
		// The scroll view is made visible only here, after every label has been filled.
		scrollView.setVisibility(View.VISIBLE);
	}
}
