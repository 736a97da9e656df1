/*
 * Pages through a chapter one PDF page per fragment, building each PdfFragment on demand with a
 * PdfInfo that holds the page number, its download URL and the chapter id.
 */
package com.selveno.phoneix.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.selveno.phoneix.Constants;
import com.selveno.phoneix.model.ChapterInfo;
import com.selveno.phoneix.model.PdfInfo;
import com.selveno.phoneix.rss.PdfFragment;
import com.lidroid.xutils.utils.LogUtils;

public class PagerAdapter extends FragmentStatePagerAdapter {
	private ChapterInfo chapterInfo;

	public PagerAdapter(FragmentManager fm, ChapterInfo chapterInfo) {
		super(fm);
		this.chapterInfo = chapterInfo;
	}

	@Override
	public Fragment getItem(int i) {

		PdfFragment fragment = new PdfFragment();
		Bundle bundle = new Bundle();
		// The bundle is attached before it is filled, but it is the same object, so the later
		// putSerializable still reaches the fragment.
		fragment.setArguments(bundle);
		// Page is startPage + i. With startPage 10, i = 2 gives page 12, and for book 7 the URL
		// ends "/upload/pdf/book_7/7_12.pdf".
		PdfInfo info = new PdfInfo(chapterInfo.getBookId(), chapterInfo.getStartPage() + i, String.format(
				Constants.PDF_URL, chapterInfo.getBookId(), chapterInfo.getBookId(), chapterInfo.getStartPage() + i),chapterInfo.getChapter_id());
		LogUtils.e("-------"+info.url);
		bundle.putSerializable("info", info);
		return fragment;
	}

	@Override
	public int getCount() {
		// Count is endPage - startPage + 1, clamped to zero: start 10, end 12 gives 3. A null
		// chapter or a reversed range gives 0, so getItem is not asked for pages then.
		return chapterInfo != null && chapterInfo.getEndPage() - chapterInfo.getStartPage() + 1 > 0 ? chapterInfo
				.getEndPage() - chapterInfo.getStartPage() + 1 : 0;
	}
}
