/*
 * Serializable lesson or grade entry with an id, a name, an int type and a selection flag. Both
 * constructors leave isSelect false.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;

public class LessionInfo implements Serializable {
	public int type;
	public String name;
	public String lessionId;
	public boolean isSelect;

	public LessionInfo(String lessionId, String name, int type) {
		super();
		this.lessionId = lessionId;
		this.name = name;
		this.type = type;
	}

	public LessionInfo() {
		super();
	}

}
