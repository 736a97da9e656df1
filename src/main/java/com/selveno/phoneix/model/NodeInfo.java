/*
 * Public-field bean for one node entry with picture, content, type and read marker.
 */
package com.selveno.phoneix.model;

public class NodeInfo {
	public String idString;
	public String pic;
	public String con;
	public int type;
	public String is_read;
	public String charpterName;

}
