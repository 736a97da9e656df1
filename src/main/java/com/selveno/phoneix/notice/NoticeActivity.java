/*
 * Shows the current user's notices in a pull-to-refresh list that loads pages from the server and
 * opens a notice's details on tap. In delete mode, a row's delete button asks the server to remove
 * that notice. Both requests report back through the same callbacks, told apart by type: "0" for a
 * list page and "1" for a delete. onRefresh advances or resets the page counter before a load, and
 * failure and dataFailure roll it back when a later page fails, so the next pull retries that
 * page.
 */
package com.selveno.phoneix.notice;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.NoticeAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.NoticeInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.BoolHandler;
import com.selveno.phoneix.net.handler.GetNoticeHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_notice)
public class NoticeActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener<ListView>, 
			AdapterView.OnItemClickListener, View.OnClickListener{
	@ViewInject(R.id.iv_action_back)
	ImageView ivLeft;
	@ViewInject(R.id.tv_aciton_title)
	TextView tvTitle;
	@ViewInject(R.id.iv_action_right)
	ImageView ivRight;
	@ViewInject(R.id.tv_action_right)
	TextView tvCancel;
	
	@ViewInject(R.id.lv_notice)
	PullToRefreshListView lvNotice;
	
	NoticeAdapter adapter;
	/**
	 * Number of the last requested page, starting at 1; it only returns to 1 on a pull from the
	 * start.
	 */
	private int page = 1;
	private UserInfo user = null;
	/**
	 * Notice whose deletion the server confirmed, waiting to be removed in success; null
	 * otherwise.
	 */
	private NoticeInfo delInfo = null;
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Object object = SerializeUtils.readObject(ApplicationContext.getUserObjFile(mContext));
		// Without a saved user there is no userId for the requests, so the screen sends the user
		// to login and stops before any view setup.
		if(object == null){
			ApplicationContext.jumpLogin(mContext);
			finish();
			return;
		}
		user = (UserInfo)object;
		tvTitle.setText(R.string.activity_notice_title);
		ivRight.setImageResource(R.drawable.btn_delete);
		tvCancel.setText(R.string.loading_dialog_negative_cancel);
		tvCancel.setVisibility(View.GONE);
		
		adapter = new NoticeAdapter(new ArrayList<NoticeInfo>(),user.userId);
		adapter.setListener(this);
		lvNotice.setAdapter(adapter);
		// Pulling stays off until the first page arrives; success then chooses the allowed
		// directions.
		lvNotice.setMode(PullToRefreshBase.Mode.DISABLED);
		lvNotice.setShowIndicator(false);
		lvNotice.setOnRefreshListener(this);
		HttpUtils.post(mContext, "http://service.example/api/tcode/getnoticelist", 
				ParamsUtils.getNoticeListParams(user.userId,""+page), 
				HandlerFactory.getHandler(GetNoticeHandler.class, 
						new BaseNetHandler(new INetProxy(mContext, this,true), "0")));
		lvNotice.setOnItemClickListener(this);
	};
	
	@Override
	@OnClick({R.id.iv_action_back,R.id.iv_action_right,R.id.tv_action_right})
	public void onClick(View v){
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			break;
		case R.id.iv_action_right:
		case R.id.tv_action_right:
			// Toggles the adapter between mode 0 and mode 1. While the mode is not 0 the cancel
			// text shows and the delete icon is hidden with INVISIBLE.
			adapter.setMode(adapter.getMode() != 0  ? 0 : 1);
			adapter.notifyDataSetChanged();
			tvCancel.setVisibility(adapter.getMode() != 0  ? View.VISIBLE : View.GONE);
			ivRight.setVisibility(adapter.getMode() != 0 ?View.INVISIBLE :  View.VISIBLE);
			break;
		case R.id.iv_item_right:
			// Delete clicks count only in mode 1. The row's NoticeInfo comes from the view tag and
			// stays with its own request; it is put in delInfo when the server confirms.
			if(adapter.getMode() == 1){
				final NoticeInfo info = (NoticeInfo) v.getTag();
				HttpUtils.post(mContext, "http://service.example/api/tcode/delnotice", 
						ParamsUtils.deleteNotice(user.userId, ""+info.noticeId),
						HandlerFactory.getHandler(BoolHandler.class, 
								new BaseNetHandler(new INetProxy(mContext, this, false) {
									@Override
									public void success(String type, Object objs) {
										delInfo = info;
										super.success(type, objs);
									}
								}, "1")));
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean failure(String type, Object objects) {
		// Only list loads roll back, and never below page 1, so a failed next page is requested
		// again on the next pull-up.
		if("0".equals(type) && page > 1){
			page --;
		}
		return false;
	}
	
	@Override
	public boolean dataFailure(String type, Object objects) {
		super.dataFailure(type, objects);
		if("0".equals(type) && page > 1){
			page --;
		}
		return false;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void success(String type, Object objects) {
		super.success(type, objects);
		// For type "0" the payload is list, total, pagesize.
		if("0".equals(type)){
			lvNotice.onRefreshComplete();
			List<NoticeInfo>list = (List<NoticeInfo>) ((Object[])objects)[0];
			int total = (Integer) ((Object[])objects)[1];
			int pagesize = (Integer) ((Object[])objects)[2];
			// More pages are offered only if this page was full and the rows listed so far still
			// fall short of total. For example, pagesize 10, 10 rows received and 10 already
			// listed with total 25 gives 20 < 25, so pull-up is enabled. The sum is taken before
			// addAll.
			if(list.size() >= pagesize && (adapter.getList().size()+list.size())< total){
				lvNotice.setMode(PullToRefreshBase.Mode.BOTH);
			}else{
				lvNotice.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
			}
			adapter.getList().addAll(list);
			adapter.notifyDataSetChanged();
		}else if("1".equals(type)){
			ToastUtils.show(getApplicationContext(), R.string.activity_notice_delete_success);
			// The local record is deleted only if one exists for this user, and then the row
			// leaves the list. Once the list is empty, the delete icon is hidden.
			if(delInfo != null){
				if(SQLiteUtils.existNotices(mContext, delInfo.noticeId, user.userId)){
					SQLiteUtils.delNotices(mContext, delInfo.noticeId, user.userId);
				}
				adapter.getList().remove(delInfo);
				delInfo = null;
				adapter.notifyDataSetChanged();
				if(adapter.getCount() <= 0){
					ivRight.setVisibility(View.INVISIBLE);
				}
			}
		}
	}
	
	@Override
	public void finish(String type, Object objects) {
		super.finish(type, objects);
		// Ends the pull animation for list loads here as well as in success.
		if("0".equals(type)){
			lvNotice.onRefreshComplete();
		}
	}
	
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// A pull from the start empties the list and reloads from page 1. A pull from the end asks
		// for the next page, which failure rolls back if the load fails.
		if(lvNotice.getCurrentMode() == PullToRefreshBase.Mode.PULL_FROM_START){
			adapter.getList().clear();
			adapter.notifyDataSetChanged();
			page = 1;
		}else{
			page ++ ;
		}
		HttpUtils.post(mContext, "http://service.example/api/tcode/getnoticelist", 
				ParamsUtils.getNoticeListParams(user.userId,""+page), 
				HandlerFactory.getHandler(GetNoticeHandler.class, 
						new BaseNetHandler(this,"0")));
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The list's click position is one past the adapter index, hence the minus one. The tapped
		// notice is then stored locally for this user.
		NoticeInfo info = (NoticeInfo) adapter.getItem(position - 1);
		Bundle bundle = new Bundle();
		bundle.putSerializable("notice", info);
		ApplicationContext.showNoticeDetails(mContext, bundle);
		SQLiteUtils.insertNotices(mContext, info, user.userId);
	}
}
