package com.selvovia.core.ws.parser;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;

import java.util.Date;

import org.json.JSONObject;

/**
 * Superclass of the parsers and comparers. Its JSON readers are those of AbstractJSONSerializer: a
 * missing key, a JSON null or an unreadable value gives null.
 */
public abstract class AbstractParser {

	protected static String getString(JSONObject json, String key) {
		return AbstractJSONSerializer.getString(json, key);
	}

	protected static Integer getInteger(JSONObject json, String key) {
		return AbstractJSONSerializer.getInteger(json, key);
	}

	protected static Long getId(JSONObject json) {
		return AbstractJSONSerializer.getId(json);
	}

	protected static Long getLong(JSONObject json, String key) {
		return AbstractJSONSerializer.getLong(json, key);
	}

	protected static Date getLongDate(JSONObject json, String key) {
		return AbstractJSONSerializer.getLongDate(json, key);
	}
}
