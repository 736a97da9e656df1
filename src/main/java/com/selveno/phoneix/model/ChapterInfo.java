/*
 * Serializable bean holding a chapter's id, name, curl string, page range and owning book id
 * behind plain getters and setters, with no validation.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;

public class ChapterInfo implements Serializable{
	private String chapter_id;
	private String curl;
	private String chaptername;
	/**
	 * startPage and endPage stay 0 until set, and nothing here checks that start is not after end.
	 */
	private int startPage;
	private int endPage;
	private String bookId;
	
	public void setChapter_id(String chapter_id) {
		this.chapter_id = chapter_id;
	}
	public void setCurl(String curl) {
		this.curl = curl;
	}
	public void setChaptername(String chaptername) {
		this.chaptername = chaptername;
	}
	public String getChapter_id() {
		return chapter_id;
	}
	public String getCurl() {
		return curl;
	}
	public String getChaptername() {
		return chaptername;
	}
	public int getStartPage() {
		return startPage;
	}
	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}
	public int getEndPage() {
		return endPage;
	}
	public void setEndPage(int endPage) {
		this.endPage = endPage;
	}
	public String getBookId() {
		return bookId;
	}
	public void setBookId(String bookId) {
		this.bookId = bookId;
	}
	
	
}
