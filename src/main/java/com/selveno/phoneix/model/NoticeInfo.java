/*
 * Serializable notice with id, title, content, time, author name and image. There is only a full
 * constructor, so every field is supplied at creation.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;

public class NoticeInfo implements Serializable {

	/**
	 * A fixed serialVersionUID keeps stored or transferred forms readable as long as it stays 1L
	 * after field changes.
	 */
	private static final long serialVersionUID = 1L;

	public NoticeInfo(String noticeId, String title, String content,
			String time, String realname, String img) {
		super();
		this.noticeId = noticeId;
		this.title = title;
		this.content = content;
		this.time = time;
		this.realname = realname;
		this.img = img;
	}

	public String noticeId;
	public String title;
	public String content;
	public String time;
	public String realname;
	public String img;
}
