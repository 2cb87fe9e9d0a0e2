package com.seltenix.frame.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JSON object whose reads never throw: a missing or mistyped value reads as null, 0 or false.
 */
public class JsonUtils {
	private JSONObject json;

	public JsonUtils() {
		json = new JSONObject();
	}

	/**
	 * Null or text that is no JSON object gives an empty object.
	 */
	public JsonUtils(String text) {
		try {
			json = new JSONObject(text);
		} catch (Exception e) {
			json = new JSONObject();
		}
	}

	public String getString(String key) {
		// The has check makes a missing key null rather than the empty string optString would
		// give.
		return json.has(key) ? json.optString(key) : null;
	}

	public long getLong(String key) {
		// Numeric text such as "12" converts as well; anything else gives 0.
		return json.optLong(key);
	}

	public boolean getBoolean(String key) {
		return json.optBoolean(key);
	}

	public void put(String key, int value) {
		set(key, value);
	}

	public void put(String key, String value) {
		set(key, value);
	}

	private void set(String key, Object value) {
		try {
			json.put(key, value);
		} catch (JSONException e) {
			// A failed put is only logged; the object stays unchanged and nothing is thrown.
			Log.e("json put " + key + " : " + e);
		}
	}

	@Override
	public String toString() {
		return json.toString();
	}
}
