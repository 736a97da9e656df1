/*
 * Shows one PDF chapter. On attach it reads the chapter's PdfInfo from the arguments and saves
 * book, chapter and page for the current user in the local database. When the view is built it
 * opens the cached PDF if the file exists; otherwise it downloads to a temporary "_cache" file,
 * renames that on success and then opens it. Opening creates a MuPDFCore held in a field until
 * onDestroyView releases it, and wraps it in a reader view added to the bottom layout.
 */
package com.selveno.phoneix.rss;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.chen.lib.utils.DialogUtils;
import com.android.chen.lib.utils.FileUtils;
import com.android.chen.lib.utils.HttpUtils;
import com.android.chen.lib.utils.StorageUtils;
import com.artifex.mupdf.MuPDFCore;
import com.artifex.mupdf.MuPDFPageAdapter;
import com.artifex.mupdf.view.DocumentReaderView;
import com.artifex.mupdf.view.ReaderView;
import com.selveno.phoneix.ApplicationContext;
import com.selveno.phoneix.Constants;
import com.selveno.phoneix.R;
import com.selveno.phoneix.db.SQLiteUtils;
import com.selveno.phoneix.model.PdfInfo;
import com.selveno.phoneix.model.UserInfo;
import com.selveno.phoneix.utils.SerializeUtils;
import com.loopj.android.http.FileAsyncHttpResponseHandler;

import java.io.File;

import org.apache.http.Header;

public class PdfFragment extends Fragment {

    private static final String TAG = "MuPDFActivity";

    private Context mContext;
    private View rootView;
    private RelativeLayout layout = null;
    private LinearLayout lltTopLayer = null;
    private MuPDFCore core;
    private ReaderView docView;
    private MuPDFPageAdapter mDocViewAdapter;
    private Dialog dialog = null;
    private PdfInfo info = null;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mContext = activity;
        // The PdfInfo under "info" is required, because onCreateView and download read its bookId
        // and url.
        info = ((PdfInfo) this.getArguments().getSerializable("info"));
        Object obj = SerializeUtils
                .readObject(ApplicationContext.getUserObjFile(mContext));
        if (obj == null) {
            ApplicationContext.jumpLogin(mContext);
        }
        UserInfo userInfo = (UserInfo) obj;
        // The page is stored as text, and the reading position for this book and user is recorded
        // each time the fragment is attached with both objects present.
        if(info != null && userInfo != null)
            SQLiteUtils.insertBook(mContext, info.bookId, userInfo.userId,
                    info.chapterId, info.page + "");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = LayoutInflater.from(mContext).inflate(R.layout.fragment_pdf_relative, null, false);
        layout = (RelativeLayout) rootView.findViewById(R.id.rltBottom);
        lltTopLayer = (LinearLayout) rootView.findViewById(R.id.lltTopLayer);

        // The cached copy lives under the storage directory in PDF_CACHE_DIRECTORY/bookId, named
        // by the URL's last path segment; for example, book 7 with a URL ending in /ch1.pdf maps
        // to 7/ch1.pdf. Only a completed download carries this name, so a partial file is never
        // opened here.
        File file = new File(StorageUtils.getStorageDirectory(), Constants.PDF_CACHE_DIRECTORY + "/" + info.bookId + "/" + info.url.substring(info.url.lastIndexOf("/"), info.url.length()));
        if(file.exists()){
            initCore(file);
        }else
            download();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        if (dialog == null)
            dialog = null;
        // The document is released with the view; onCreateView opens it again when the view is
        // rebuilt.
        if (core != null) {
            core.onDestroy();
            core = null;
        }
        super.onDestroyView();
    }

    public void download(){
        lltTopLayer.setVisibility(View.VISIBLE);
        // The download goes to the final name plus "_cache". It is deleted first so a retry starts
        // from an empty file, and its folder is created so the handler has somewhere to write.
        final File file = new File(StorageUtils.getStorageDirectory(), Constants.PDF_CACHE_DIRECTORY + "/"+ info.bookId+"/"+info.url.substring(info.url.lastIndexOf("/"), info.url.length()) + "_cache");
        FileUtils.deleteFile(file);
        FileUtils.createFolder(file.getParentFile());
        HttpUtils.get(mContext, info.url, new FileAsyncHttpResponseHandler(file) {
            @Override
            public void onFailure(int i, Header[] headers, Throwable throwable, File file) {
                // Retry calls download again, which resets the temporary file; cancel leaves no
                // document shown.
                DialogUtils.alertConfirm(mContext, "提示", "加载失败，是否重新加载?", "重新加载", "取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        download();
                    }
                }, null);
            }

            @Override
            public void onSuccess(int i, Header[] headers, File readyFile) {
                // Removing "_cache" gives back the name that onCreateView checks. For example,
                // .../7/ch1.pdf_cache becomes .../7/ch1.pdf, so a later visit opens the file
                // without downloading it.
                String newFilePath = file.getAbsolutePath().replace("_cache", "");
                File newFile = new File(newFilePath);
                file.renameTo(newFile);
                initCore(newFile);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Hides the loading overlay that download showed, after either success or failure.
                if(lltTopLayer != null)
                    lltTopLayer.setVisibility(View.GONE);
            }
        });
    }

    /**
     * A file that fails to open is deleted, so the next onCreateView downloads it again instead of
     * failing on the same copy.
     */
    public void initCore(File file){
        core = openFile(file.getAbsolutePath());
        if (core == null) {
            DialogUtils.alertInfo(mContext, "提示", "文件无法打开", "确定");
            if(file.exists())
                FileUtils.deleteFile(file);
        } else {
            createUI();
        }
    }

    /**
     * The overrides leave the context menu and buy callbacks empty and make onScroll return false.
     * The single core is wrapped in an array because the page adapter takes an array of cores.
     */
    private void createUI() {

        // Now create the ui.
        // First create the document view
        docView = new DocumentReaderView(mContext) {
            @Override
            protected void onMoveToChild(View view, int i) {
                super.onMoveToChild(view, i);
            }

            @Override
            protected void onContextMenuClick() {
            }

            @Override
            protected void onBuy(String url) {
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }
        };

        MuPDFCore[] cores = {core};
        mDocViewAdapter = new MuPDFPageAdapter(mContext, cores);
        docView.setAdapter(mDocViewAdapter);
        layout.addView(docView);
        layout.setBackgroundColor(Color.BLACK);
    }

    /**
     * Assigns the core field while opening. Any exception is logged and turned into null, which
     * initCore treats as an unreadable file.
     */
    private MuPDFCore openFile(String path) {
        try {
            core = new MuPDFCore(path);
        } catch (Exception e) {
            Log.e(TAG, "get core failed", e);
            return null;
        }
        return core;
    }
}
