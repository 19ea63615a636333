/*
 * Decodes a reply as UTF-8 and logs it at info level, re-indented by two spaces when it parses as
 * a JSON object or array.
 */
package com.zalvidex.pay.utils;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Logs server replies, indented when they are JSON.
 */
public class Logger {

	private static final String TAG = "Logger";

	public static void json(byte[] body) {
		json(TAG, body);
	}

	public static void json(String json) {
		Log.i(TAG, format(json));
	}

	public static void json(String tag, byte[] body) {
		Log.i(tag, format(body == null ? null : new String(body, Charset.forName("UTF-8"))));
	}

	private static String format(String json) {
		if (json == null) {
			return "null";
		}
		// Trimmed only to find the opening bracket; text that fails to parse is logged untrimmed.
		String text = json.trim();
		try {
			if (text.startsWith("{")) {
				return new JSONObject(text).toString(2);
			}
			if (text.startsWith("[")) {
				return new JSONArray(text).toString(2);
			}
		} catch (JSONException e) {
			// not JSON: logged as it is
		}
		return json;
	}
}
