/*
 * Hosts a pager for one chapter's PDF. It takes the ChapterInfo and a type flag from saved state,
 * or from the launching intent on first creation. For type 1 it looks up the user's stored reading
 * page and opens the pager there; otherwise it starts at the first item.
 */
package com.selveno.phoneix.rss;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.R;
import com.selveno.phoneix.adapter.PagerAdapter;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;
import com.lidroid.xutils.utils.InjectUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;

/**
 * pdf阅读
 */
@ContentView(R.layout.activity_pdf_reader)
public class PdfViewActivity extends FragmentActivity {

    @ViewInject(R.id.viewPager)
    ViewPager viewPager;

    private ChapterInfo info;

    private int type = 0;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (icicle != null) {
            info = (ChapterInfo) icicle.getSerializable("info");
            type = icicle.getInt("type", 0);
        } else {
            info = (ChapterInfo) this.getIntent().getSerializableExtra("info");
            type = getIntent().getIntExtra("type", 0);
        }
        // Fills the @ViewInject viewPager field, so this must run before the adapter is set below.
        InjectUtils.inject(this);
        long page = -1;
        // RssDetailsActivity sends type 1 when resuming the last-read chapter. Without a saved
        // user, the login screen opens and this activity finishes.
        if(type == 1) {
            Object obj = SerializeUtils.readObject(ApplicationContext
                    .getUserObjFile(this));
            if (obj == null) {
                ApplicationContext.jumpLogin(this);
                this.finish();
                return;
            }
            UserInfo userInfo = (UserInfo) obj;
            if(info != null)
                page = SQLiteUtils.getReadBookPage(this, info.getBookId(), userInfo.userId);
        }
        viewPager.setAdapter(new PagerAdapter(getSupportFragmentManager(), info));
        // page stays -1 unless type is 1 and info is set. Stored pages are absolute, so with
        // startPage 10 and stored page 13 the pager shows item 13 - 10 - 1 = 2.
        if(page != -1)
            viewPager.setCurrentItem((int) (page - info.getStartPage()-1), false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("info", info);
        outState.putInt("type", type);
    }
}
