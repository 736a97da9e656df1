/*
 * Public-field bean for one book listing: grade and lesson ids and names, publisher, hot count,
 * cover image and a selection flag.
 */
package com.selveno.phoneix.model;

public class BookInfo {
	public String bookId;
	public String bookName;
	public String author;
	public String gradeName;
	public String grade_id;
	public String lessonName;
	public String lesson_id;
	public String publish;
	public int hot;
	public String bookImg;
	public boolean isSelect;
}
