// Stand-in for MuPDF's com.artifex.mupdf.MuPDFCore (the native PDF renderer), which no registry
// here serves: opens the file, refuses one that is not a PDF, counts its pages, and keeps the file
// open until onDestroy, as the renderer keeps its document.
package com.artifex.mupdf;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MuPDFCore {
	/** 页对象: /Type /Page, 不含 /Pages */
	private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page\\b");

	private int pageCount;
	/** 打开的文件, 页面视图用它的名字标明所示的页 */
	final String path;
	private final RandomAccessFile file;

	public MuPDFCore(String path) throws IOException {
		this.path = path;
		file = new RandomAccessFile(path, "r");
		byte[] data = new byte[(int) file.length()];
		String text;
		try {
			file.readFully(data);
			text = new String(data, "ISO-8859-1");
			if (!text.startsWith("%PDF-"))
				throw new IOException("not a PDF file: " + path);
		} catch (IOException e) {
			file.close();
			throw e;
		}
		Matcher matcher = PAGE.matcher(text);
		while (matcher.find())
			pageCount++;
	}

	/** 放开打开的文件 */
	public void onDestroy() {
		try {
			file.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public int countPages() {
		return pageCount;
	}
}
