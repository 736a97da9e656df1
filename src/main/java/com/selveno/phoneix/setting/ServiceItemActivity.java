/*
 * Shows a service page by posting the same parameters the about screen uses, then rendering the
 * returned text as HTML. The response comes back through success as an AboutInfo tagged "0", and
 * only its content field is used.
 */
package com.selveno.phoneix.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.model.AboutInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetServiceHandler;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.activity_service_item)
public class ServiceItemActivity extends BaseActivity {
	@ViewInject(R.id.tv_content)
	TextView tvContent;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle.setText(R.string.activity_setting_service);
		ivRight.setVisibility(View.INVISIBLE);
		HttpUtils.post(mContext, "http://api.example/api/tcode/service",
				ParamsUtils.getAboutParams(), HandlerFactory.getHandler(
						GetServiceHandler.class, new BaseNetHandler(
								new INetProxy(mContext, this, true),
								"0")));
	}

	/**
	 * There is no field for the back icon, but the click still works because OnClick binds to the
	 * view by id.
	 */
	@OnClick({ R.id.iv_action_back })
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		}
	}

	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		Object[] objs = (Object[]) objects;
		AboutInfo mAboutInfo = (AboutInfo) objs[0];
		// Html.fromHtml turns the markup in content into styled text, so tags show as formatting
		// rather than as raw characters.
		tvContent.setText(Html.fromHtml(mAboutInfo.content));
	}
}
