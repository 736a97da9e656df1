/*
 * Shows a book's subscription details: cover, category, description, a chapter list and a grid of
 * resource items. It lets the user subscribe, unsubscribe and open chapters. onCreate loads the
 * saved user, restores bookName and bookId, installs empty adapters and posts a details request.
 * Each response reaches success keyed by a tag: "1" for details, "2" for a completed subscribe and
 * "3" for a completed cancel. Chapters open PdfViewActivity, either from the start or resuming the
 * chapter stored for this user.
 */
package com.selveno.phoneix.rss;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.ToastUtils;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.BaseActivity;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.ChapterAdapter;
import com.selveno.phoneix.adapter.RssCodeAdapter;
import com.selveno.phoneix.constants.ParamsUtils;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.model.NodeInfo;
import com.selveno.phoneix.model.RssInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.net.BaseNetHandler;
import com.selveno.phoneix.net.HandlerFactory;
import com.selveno.phoneix.net.INetProxy;
import com.selveno.phoneix.net.handler.GetCodeHandler;
import com.selveno.phoneix.net.handler.GetRssDetailsHandler;
import com.selveno.phoneix.utils.SerializeUtils;
import com.selveno.phoneix.views.NoScrollGridView;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

@ContentView(R.layout.activity_rss_details)
public class RssDetailsActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    @ViewInject(R.id.iv_action_back)
    ImageView ivLeft;
    @ViewInject(R.id.tv_aciton_title)
    TextView tvTitle;
    @ViewInject(R.id.iv_action_right)
    ImageView ivRight;

    @ViewInject(R.id.iv_rss_details_cover)
    ImageView ivCover;
    @ViewInject(R.id.tv_rss_details_name)
    TextView tvName;
    @ViewInject(R.id.tv_rss_details_type)
    TextView tvCategory;
    @ViewInject(R.id.tv_rss_details_des)
    TextView tvDes;
    @ViewInject(R.id.btn_rss)
    Button btnRss;

    @ViewInject(R.id.lv_rss_menu)
    ListView lvMenu;
    @ViewInject(R.id.lv_rss_resource)
    NoScrollGridView gridView;

    private ChapterAdapter chapterAdapter;
    private RssCodeAdapter codeAdapter;

    /**
     * Null until the "1" response arrives; the btn_rss handler and the "2"/"3" branches read and
     * update its isOrder.
     */
    private RssInfo info;
    private String bookName;
    private String bookId;

    private UserInfo user = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a saved user, this opens login and returns before any view setup or request.
        Object obj = SerializeUtils.readObject(ApplicationContext.getUserObjFile(mContext));
        if (obj == null) {
            ApplicationContext.jumpLogin(mContext);
            return;
        }
        user = (UserInfo) obj;
        // Saved state takes precedence, so a recreated activity requests the same book.
        if (savedInstanceState != null) {
            bookName = savedInstanceState.getString("bookName");
            bookId = savedInstanceState.getString("bookId");
        } else {
            bookName = getIntent().getStringExtra("bookName");
            bookId = getIntent().getStringExtra("bookId");
        }

        tvTitle.setText(R.string.activity_rss_details_title);
        ivRight.setVisibility(View.INVISIBLE);
        tvName.setText(TextUtils.isEmpty(bookName) ? "" : bookName);

        lvMenu.setOnItemClickListener(this);
        gridView.setOnItemClickListener(this);

        // Both adapters start empty, and success refills their backing lists in place.
        chapterAdapter = new ChapterAdapter(new ArrayList<ChapterInfo>());
        codeAdapter = new RssCodeAdapter(new ArrayList<NodeInfo>());

        lvMenu.setAdapter(chapterAdapter);
        gridView.setAdapter(codeAdapter);

        // The "1" tag given to BaseNetHandler is the type that success receives for this response.
        HttpUtils.post(mContext, "http://reader.example/api/tcode/getbookorderdetail", ParamsUtils.getTextBookParams(user.userId, bookId),
                HandlerFactory.getHandler(GetRssDetailsHandler.class, new BaseNetHandler(new INetProxy(mContext, this, true), "1")));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("bookName", bookName);
        outState.putString("bookId", bookId);
    }

    @OnClick({R.id.btn_read, R.id.btn_rss, R.id.iv_action_back})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_action_back:
                finish();
                break;
            case R.id.btn_read:
                if(chapterAdapter.getCount() <= 0){
                    ToastUtils.show(mContext, "当前书籍没有章节信息!");
                    return;
                }
                // Looks up the chapter id stored for this book and user. A matching listed chapter
                // opens with type 1, so PdfViewActivity resumes at the stored page; if no listed
                // chapter matches, nothing opens. With no stored id, the first chapter opens from
                // its start.
                String chapterid = SQLiteUtils.getReadBook(mContext, bookId, user.userId);
                if(chapterid != null){
                    List<ChapterInfo> infos = chapterAdapter.getList();
                    for(ChapterInfo info : infos){
                        if(info.getChapter_id().equals(chapterid)) {
                            loadChapter(info, 1);
                            break;
                        }
                    }
                }else{
                    loadChapter((ChapterInfo) chapterAdapter.getItem(0), 0);
                }

                break;
            case R.id.btn_rss:
                // For example, bookId "42" becomes "[42]". info is set only by the "1" response,
                // so the button does nothing until details are loaded.
                if (info == null)
                    break;
                String rssids = "[" + bookId + "]";
                // An isOrder of 1 sends action 2 with tag "2", which sets isOrder to 2. Any other
                // value sends action 1 with tag "3", which sets it to 1, so repeated taps
                // alternate.
                HttpUtils.post(mContext, "http://reader.example/api/tcode/updatebookorder", ParamsUtils.addOrCancelRss(user.userId, rssids, info.isOrder == 1 ? 2 : 1),
                        HandlerFactory.getHandler(GetCodeHandler.class, new BaseNetHandler(this, info.isOrder == 1 ? "2" : "3")));
                break;
        }
    }

    @Override
    public void success(String type, Object object){
        super.success(type, object);
        // Responses carry an Object[], and for tag "1" the RssInfo is its first element.
        Object[] objects = (Object[]) object;
        if("1".equals(type)){
            info = (RssInfo) objects[0];
            // An isOrder of 1 shows the subscribe label and any other value shows the subscribed
            // label, matching the action the next btn_rss tap will send.
            if(info.isOrder == 1){
                btnRss.setText(R.string.activity_rss_details_button_rss);
            }else
                btnRss.setText(R.string.activity_rss_details_button_rssed);
            tvName.setText(info.bookName);
            tvCategory.setText(getString(R.string.activity_rss_details_category, info.booktypeName));
            tvDes.setText(getString(R.string.activity_rss_details_rss, info.desc));
            ImageLoader.getInstance().displayImage(info.img, ivCover, ApplicationContext.options);

            // The lists are cleared before refilling, so a repeated "1" response replaces the rows
            // instead of appending. Both adapters are then notified.
            chapterAdapter.getList().clear();
            chapterAdapter.getList().addAll(info.chapterInfo);

            codeAdapter.getList().clear();
            codeAdapter.getList().addAll(info.codeinfo);

            chapterAdapter.notifyDataSetChanged();
            codeAdapter.notifyDataSetChanged();
        }else if("2".equals(type)){
            // Tags "2" and "3" set the same label that the "1" branch would choose for the new
            // isOrder, so the button stays consistent without reloading the details.
            info.isOrder = 2;
            btnRss.setText(R.string.activity_rss_details_button_rssed);
            DialogUtils.alertInfo(mContext, R.string.loading_dialog_title, R.string.activity_rss_details_success, R.string.loading_dialog_positive_sure).show();
        }else if("3".equals(type)){
            info.isOrder = 1;
            btnRss.setText(R.string.activity_rss_details_button_rss);
            DialogUtils.alertInfo(mContext, R.string.loading_dialog_title, R.string.activity_rss_details_cancel_success, R.string.loading_dialog_positive_sure).show();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Chapter rows open from the first page with type 0; grid items are handled according to
        // their node type.
        switch (parent.getId()){
            case R.id.lv_rss_menu:
                ChapterInfo info = chapterAdapter.getList().get(position);
                loadChapter(info, 0);
                break;
            case R.id.lv_rss_resource:
                // These locals shadow the fields of the same names; the item is read from the
                // clicked view's own adapter.
                RssCodeAdapter codeAdapter = (RssCodeAdapter) parent.getAdapter();
                NodeInfo nodeInfo = (NodeInfo) codeAdapter.getItem(position);
                int type = nodeInfo.type;
                String url = nodeInfo.con;
                // Type 1 opens the content string as a one-image gallery under "urls" and type 2
                // opens it as a video under "videoPath"; other types do nothing.
                if(type == 1){
                    List<String> urls = new ArrayList<>();
                    urls.add(url);
                    Bundle bundle = new Bundle();
                    bundle.putStringArrayList("urls", (ArrayList<String>) urls);
                    ApplicationContext.showImage(mContext, bundle);
                }else if(type == 2){
                    Bundle bundle = new Bundle();
                    bundle.putString("videoPath", url);
                    ApplicationContext.showVideo(mContext, bundle);
                }
                break;
        }
    }

    /**
     * Passes the chapter and the resume flag under the keys PdfViewActivity reads from its intent;
     * type 1 resumes at the stored page and 0 starts at the first.
     */
    private void loadChapter(ChapterInfo info, int type) {
        Intent intent = new Intent(mContext, PdfViewActivity.class);
        intent.putExtra("info", info);
        intent.putExtra("type", type);
        startActivity(intent);
    }
}
