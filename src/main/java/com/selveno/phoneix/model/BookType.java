/*
 * Serializable book category made of an id and a name plus a selection flag. Both constructors
 * leave isSelect false.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;

public class BookType implements Serializable {
	public String bookTypeId;
	public String bookTypeName;
	public boolean isSelect;

	public BookType(String bookTypeId, String bookTypeName) {
		super();
		this.bookTypeId = bookTypeId;
		this.bookTypeName = bookTypeName;
	}

	public BookType() {
		super();
	}

}
