/*
 * A HashMap that holds converted JSON and has typed read helpers: getInt turns numbers or numeric
 * text into an int, and getString returns any value's toString text.
 */
package com.android.chen.lib.utils;

import java.util.HashMap;

import org.json.JSONException;

/**
 * json对象转成的map：对象为IMap，数组为ArrayList
 */
public class IMap extends HashMap<String, Object> {

	private static final long serialVersionUID = 1L;

	/**
	 * 取整数，没有该键或不是数字时抛出JSONException
	 */
	public int getInt(String key) throws JSONException {
		Object value = get(key);
		if (value instanceof Number) {
			return ((Number) value).intValue();
		}
		try {
			// Values that are not a Number are parsed as text and truncated, so "12.9" gives 12. A
			// missing key becomes the text "null", which fails to parse and raises JSONException.
			return (int) Double.parseDouble(String.valueOf(value));
		} catch (NumberFormatException e) {
			throw new JSONException(key + " is not a number: " + value);
		}
	}

	/**
	 * 取字符串，没有该键时为null
	 */
	public String getString(String key) {
		Object value = get(key);
		return value == null ? null : value.toString();
	}
}
