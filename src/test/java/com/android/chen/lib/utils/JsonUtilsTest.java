/*
 * Checks that JsonUtils.fromJson turns a JSON object into nested IMap and List values. It checks
 * that getInt converts numeric strings and whole doubles, and that null and missing keys read as a
 * null string. It also checks that getInt throws JSONException for a missing key, a null value or
 * an object.
 */
package com.android.chen.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsonUtilsTest {

	@Test
	public void nestedValuesAndMissingKeys() throws Exception {
		IMap map = JsonUtils.fromJson(new JSONObject(
				"{status:'1',total:2.0,img:null,msg:{name:'数学',list:[{id:'1'},3,[4]]}}"));
		// status is the string '1', yet getInt returns 1.
		assertEquals(1, map.getInt("status"));
		// The double 2.0 comes back as the int 2.
		assertEquals(2, map.getInt("total"));
		assertNull(map.getString("img"));
		// A JSON null stays a present key, unlike "none", which is absent.
		assertTrue(map.containsKey("img"));
		assertNull(map.getString("none"));
		for (String key : new String[] { "none", "img", "msg" })
			try {
				map.getInt(key);
				fail(key);
			} catch (JSONException e) {
			}
		IMap msg = (IMap) map.get("msg");
		assertEquals("数学", msg.getString("name"));
		List<?> list = (List<?>) msg.get("list");
		assertEquals("1", ((IMap) list.get(0)).getString("id"));
		// Numbers inside arrays must come back as Integer, because assertEquals compares them as
		// objects with the boxed 3.
		assertEquals(3, list.get(1));
		assertEquals(4, ((List<?>) list.get(2)).get(0));
	}
}
