package com.selvovia.core.ws.parser;

import android.util.Log;

import com.selvovia.core.Utilities;

import java.util.Date;

import org.json.JSONObject;

/**
 * Superclass of the parsers and comparers. The JSON readers are the twins of those in
 * AbstractJSONSerializer: a missing key, a JSON null or an unreadable value gives null.
 */
public abstract class AbstractParser {

	private static final String TAG = "AbstractParser";

	protected static String getString(JSONObject json, String key) {
		String value = null;
		if (!json.isNull(key)) {
			try {
				value = json.getString(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as String in JSON: " + json.toString(), e);
			}
		}
		return value;
	}

	protected static Integer getInteger(JSONObject json, String key) {
		Integer value = null;
		if (!json.isNull(key)) {
			try {
				value = json.getInt(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as Integer in JSON: " + json.toString(), e);
			}
		}
		return value;
	}

	/**
	 * "id" takes precedence over "row_id". For row_id the third dot-separated segment is used, so
	 * "x.y.42" gives 42.
	 */
	protected static Long getId(JSONObject json) {
		Long id = null;
		if (json.has("id")) {
			id = getLong(json, "id");
		} else if (json.has("row_id")) {
			id = Long.valueOf(getString(json, "row_id").split("\\.")[2]);
		}
		return id;
	}

	protected static Long getLong(JSONObject json, String key) {
		Long value = null;
		if (!json.isNull(key)) {
			try {
				value = json.getLong(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as Long in JSON: " + json.toString(), e);
			}
		}
		return value;
	}

	protected static Date getLongDate(JSONObject json, String key) {
		Date value = null;
		if (!json.isNull(key)) {
			try {
				value = Utilities.parseLongDateString(json.getString(key));
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as long Date in JSON: " + json.toString(), e);
			}
		}
		return value;
	}

}
