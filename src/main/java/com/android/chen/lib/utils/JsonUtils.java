/*
 * Converts an org.json object tree into IMap and ArrayList values through mutual recursion.
 * fromJson walks the keys, and toValue converts each value, recursing back into fromJson for
 * nested objects and into itself for array elements.
 */
package com.android.chen.lib.utils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * json解析工具类
 */
public class JsonUtils {

	/**
	 * json对象转成IMap，嵌套对象为IMap，数组为ArrayList，null为null
	 */
	public static IMap fromJson(JSONObject json) throws JSONException {
		IMap map = new IMap();
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			map.put(key, toValue(json.get(key)));
		}
		return map;
	}

	private static Object toValue(Object value) throws JSONException {
		if (value instanceof JSONObject) {
			return fromJson((JSONObject) value);
		}
		if (value instanceof JSONArray) {
			JSONArray array = (JSONArray) value;
			ArrayList<Object> list = new ArrayList<Object>();
			// Order is kept, so index i of the list matches index i of the array.
			for (int i = 0; i < array.length(); i++) {
				list.add(toValue(array.get(i)));
			}
			return list;
		}
		// JSONObject.NULL becomes Java null; strings, numbers and booleans pass through unchanged.
		return value == JSONObject.NULL ? null : value;
	}
}
