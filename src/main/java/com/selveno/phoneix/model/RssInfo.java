/*
 * Book detail as a whole: page count, order flag, descriptive names, and the lists of chapters and
 * nodes.
 */
package com.selveno.phoneix.model;

import java.util.List;

public class RssInfo  {
	public int totalPage;
	public int isOrder;
	public String bookId;
	public String img;
	public String bookName;
	public String lessonName;
	public String gradeName;
	public String booktypeName;
	public String desc;
	
	public List<ChapterInfo> chapterInfo;
	public List<NodeInfo> codeinfo;
	

}
