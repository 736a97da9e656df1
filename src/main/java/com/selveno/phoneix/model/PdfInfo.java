/*
 * Serializable record linking a book id, page number, download url and chapter id. The no-arg
 * constructor leaves the strings null and page at 0.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;

public class PdfInfo implements Serializable{
	public String bookId;//书本ID
	public int page;//页码
	public String url;//下载地址
	public String chapterId;//章节ID
	public PdfInfo(){};
	public PdfInfo(String bookId, int page, String url, String chapterId) {
		super();
		this.bookId = bookId;
		this.page = page;
		this.url = url;
		this.chapterId = chapterId;
	}
	
}
