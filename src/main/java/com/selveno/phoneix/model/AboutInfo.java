/*
 * Public-field bean for about-page text and contact details, with no behaviour.
 */
package com.selveno.phoneix.model;

public class AboutInfo {
	public String id;
	public String content;
	public String address;
	public String editortel;
	public String officetel;
	public String fax;
	public String zipcode;
}
