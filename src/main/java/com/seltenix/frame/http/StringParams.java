/*
 * Collects form fields in insertion order and renders them as a URL-encoded body for Http.post.
 */
package com.seltenix.frame.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Form parameters, in the order put.
 */
public class StringParams {
	/**
	 * Putting a repeated key keeps its first position but takes the last value.
	 */
	private final Map<String, String> params = new LinkedHashMap<String, String>();

	public void put(String key, String value) {
		params.put(key, value);
	}

	/**
	 * The form-encoded body, k=v&amp;...; a null value is sent empty.
	 */
	@Override
	public String toString() {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				String value = entry.getValue() == null ? "" : entry.getValue();
				// URLEncoder turns spaces into + and escapes & and =, so put("a b", "x&y") renders
				// as a+b=x%26y.
				body.append(body.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(value, "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return body.toString();
	}
}
