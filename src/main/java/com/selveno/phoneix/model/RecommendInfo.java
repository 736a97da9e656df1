/*
 * Public-field bean for one recommendation banner: picture, link, order, type and id.
 */
package com.selveno.phoneix.model;

public class RecommendInfo {
	public String pic;
	public String url;
	public String ord;
	public String type;
	public String id;
}
