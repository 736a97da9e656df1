/*
 * Public-field user profile that is Serializable, with a toString that prints every declared field
 * by reflection.
 */
package com.selveno.phoneix.model;

import java.io.Serializable;
import java.lang.reflect.Field;

public class UserInfo implements Serializable {
	public int position;
	public String userId;
	public String realname;
	public String phone;
	public int sex;
	public String schoolName;
	public int grade_id;
	public String gradeName;
	public String good;
	public String good_content;
	public String improve;
	public String improve_content;
	public String password;
	
	@Override
	public String toString() {
		Class<UserInfo> cla= (Class<UserInfo>) this.getClass();
		Field[] fileField=cla.getDeclaredFields();
		StringBuffer buffer = new StringBuffer();
		if(fileField != null){
			for(Field field :fileField){
				buffer.append(field.getName()+":");
				try {
					// Null values are written as "null" rather than calling toString on them. A
					// failed read is logged, and that field's name is left with no value.
					buffer.append(field.get(this) == null ? "null" : field.get(this).toString());
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				}
			}
		}
		
		
		return buffer.toString();
	}
	
}
