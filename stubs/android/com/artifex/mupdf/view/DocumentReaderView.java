// Stand-in for MuPDF's com.artifex.mupdf.view.DocumentReaderView, which no registry here serves:
// the reader with the context-menu and buy hooks that a screen fills in.
package com.artifex.mupdf.view;

import android.content.Context;

public abstract class DocumentReaderView extends ReaderView {

	public DocumentReaderView(Context context) {
		super(context);
	}

	protected abstract void onContextMenuClick();

	protected abstract void onBuy(String url);
}
