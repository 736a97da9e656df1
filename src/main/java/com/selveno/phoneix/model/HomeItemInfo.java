/*
 * One home-screen section: its type, its sub-types, a more link and its books.
 */
package com.selveno.phoneix.model;

import java.util.ArrayList;
import java.util.List;

public class HomeItemInfo {
	public ArrayList<BookType> types;
	public String bookTypeName;
	public String bookTypeId;
	public String moreUrl;
	public List<BookInfo> bookInfos;

}
