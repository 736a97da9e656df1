// Stand-in for MuPDF's com.artifex.mupdf.MuPDFPageAdapter, which no registry here serves: one
// plain view per page of the given documents, naming the file and its page, instead of a rendering.
package com.artifex.mupdf;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;

public class MuPDFPageAdapter extends BaseAdapter {
	private final Context context;
	private final MuPDFCore[] cores;

	public MuPDFPageAdapter(Context context, MuPDFCore[] cores) {
		this.context = context;
		this.cores = cores;
	}

	@Override
	public int getCount() {
		int count = 0;
		for (MuPDFCore core : cores)
			count += core.countPages();
		return count;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView page = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		page.setBackgroundColor(Color.WHITE);
		page.setGravity(Gravity.CENTER);
		int core = 0;
		while (position >= cores[core].countPages())
			position -= cores[core++].countPages();
		page.setText(new File(cores[core].path).getName() + " 第" + (position + 1) + "页");
		return page;
	}
}
