/*
 * Maps records to and from org.json objects. Text, text unwrapped from a named outer key, a
 * JSONObject and a JSONArray all funnel into deserializeInto. That method fills the shared record
 * fields and then calls the subclass's deserializeIntoObject on an instance from instantiate.
 * Serialization goes through the abstract serialize(T), and the list form collects each result
 * into a JSONArray. Most entry points log failures and return null or a partly filled object
 * instead of throwing. The static getters read single fields and fall back to a default.
 */
package com.selvovia.core.ws.serializer;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * An abstract superclass for JSON serializers / deserializers of a specific
 * data model.
 */
public abstract class AbstractJSONSerializer<T extends AbstractRecord> {

	private static final String TAG = "AbstractJSONSerializer";
	
	/**
	 * Parses the text, steps into the object under json_wrapper, and fills a new instance; for
	 * example, {"user":{...}} with wrapper "user" reads the inner object. Invalid text or a
	 * missing wrapper key is logged and gives null.
	 */
	public T deserialize(String asString, String json_wrapper) {
		T obj = null;
		try {
			JSONObject json = new JSONObject(asString);
			json = json.getJSONObject(json_wrapper);
			obj = deserialize(json);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred deserializing JSON: " + asString, e);
		}
		return obj;
	}	
	
	public T deserialize(String asString) {
		T obj = null;
		try {
			JSONObject json = new JSONObject(asString);
			obj = deserialize(json);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred deserializing JSON: " + asString, e);
		}
		return obj;
	}	
	
	/**
	 * Returns the object from instantiate even when deserializeInto throws partway. Fields set
	 * before the failure remain, so callers can receive a partly filled object rather than null.
	 */
	public T deserialize(JSONObject json) {
		T obj = instantiate();
		try {
			deserializeInto(obj, json);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred deserializing JSON object: " + json.toString(), e);
		}
		return obj;
	}
	
	public List<T> deserialize(JSONArray json) {
		List<T> objs = new ArrayList<T>();
		
		// An element that is not an object is logged and skipped. Bad field values inside an
		// element do not skip it, because deserialize(JSONObject) catches those itself.
		for (int i = 0; i < json.length(); i++) {
			try {
				JSONObject j = json.getJSONObject(i);	
				T obj = deserialize(j);
				
				objs.add(obj);
			} catch (Exception e) {
				Log.e(TAG, "ERROR occurred deserializing JSON array: " + json.toString(), e);
			}
		}
		
		return objs;
	}
	
	/**
	 * Returns the parsed JSONObject on success and null on any failure, so the return value tells
	 * whether the placeholder was filled. The declared JSONException is caught inside.
	 */
	public JSONObject deserializeInto(T placeholder, String asString) throws JSONException {
		JSONObject json = null;

		try {
			json = new JSONObject(asString);
			deserializeInto(placeholder, json);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred deserializing JSON: " + asString, e);
			json = null;
		}
		
		return json;
	}

	public JSONObject deserializeInto(T placeholder, String asString, String json_wrapper) throws JSONException {
		JSONObject json = null;

		try {
			json = new JSONObject(asString);
			json = json.getJSONObject(json_wrapper);
			deserializeInto(placeholder, json);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred deserializing JSON: " + asString, e);
			json = null;
		}
		
		return json;
	}
	
	/**
	 * Shared fields are set before the subclass hook runs, and deserializeIntoObject runs last, so
	 * a subclass can overwrite any of them. The id is read only when the key "id" exists, so
	 * getId's row_id branch is not reached from here. Timestamp parse errors propagate as
	 * ParseException.
	 */
	public void deserializeInto(T placeholder, JSONObject json) throws JSONException, ParseException {
		if (json.has("id")) {
			placeholder.setRemoteRowId(getId(json));
		}
		if (json.has("created_at")) {
			placeholder.setCreatedAt(Utilities.parseLongDateString(getString(json, "created_at")));
		}
		if (json.has("updated_at")) {
			placeholder.setUpdatedAt(Utilities.parseLongDateString(getString(json, "updated_at")));
		}
		// The user id comes from the application's current user, not from the JSON. With no
		// current user it stays unset.
		User user= TenkApplication.instance().getCurrentUser();
		if (placeholder instanceof AbstractUserRecord && user != null) {
			((AbstractUserRecord)placeholder).setUserId(user.getId());
		}
		deserializeIntoObject(placeholder, json);
	}
	

	public JSONArray serialize(List<T> objs) throws JSONException {
		JSONArray json = new JSONArray();
		
		for (T obj : objs) {
			json.put(serialize(obj));
		}
		
		return json;
	}

	public abstract JSONObject serialize(T obj) throws JSONException;
	protected abstract void deserializeIntoObject(T placeholder, JSONObject json) throws JSONException;
	protected abstract T instantiate();
	
	
	public static String getString(JSONObject json, String key) {
		return getString(json, key, null);
	}
	
	/**
	 * org.json's isNull is true for both an absent key and a JSON null, and both yield
	 * defaultValue.
	 */
	protected static String getString(JSONObject json, String key, String defaultValue) {
		String value = defaultValue;
		if (!json.isNull(key)) {
			try {
				value = json.getString(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " ast String in JSON: " + json.toString(), e);
			}
		}
		return value;
	}
	
	protected static Float getFloat(JSONObject json, String key) {
		return getFloat(json, key, null);		
	}
	
	protected static Float getFloat(JSONObject json, String key, Float defaultValue) {
		Float value = defaultValue;
		if (!json.isNull(key)) {
			try {
				// Reading through getString and then Float.valueOf accepts both numbers and
				// numeric strings such as "2.5". An unparsable value is logged and the default is
				// kept.
				value = Float.valueOf(json.getString(key));
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as Integer in JSON: " + json.toString(), e);
			}
		}
		return value;
	}
	
	public static Integer getInteger(JSONObject json, String key) {
		return getInteger(json, key, null);		
	}
	
	protected static Integer getInteger(JSONObject json, String key, Integer defaultValue) {
		Integer value = defaultValue;
		if (!json.isNull(key)) {
			try {
				value = json.getInt(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as Integer in JSON: " + json.toString(), e);
			}
		}
		return value;
	}
	
	public static Long getId(JSONObject json) {
		Long id = null;
		// "id" takes precedence. Otherwise row_id is split on dots and its third segment is
		// parsed, so "a.b.42" gives 42. With neither key present, the result is null.
		if (json.has("id")) {
			id = getLong(json, "id");
		} else if (json.has("row_id")) {
			id = Long.valueOf(getString(json, "row_id").split("\\.")[2]);
		}
		return id;
	}
	
	public static Long getLong(JSONObject json, String key) {
		return getLong(json, key, null);		
	}
	
	protected static Long getLong(JSONObject json, String key, Long defaultValue) {
		Long value = defaultValue;
		if (!json.isNull(key)) {
			try {
				value = json.getLong(key);
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as Long in JSON: " + json.toString(), e);
			}
		}
		return value;
	}
	
	protected static Boolean getBoolean(JSONObject json, String key) {
		return getBoolean(json, key, null);
	}

	protected static Boolean getBoolean(JSONObject json, String key, Boolean defaultValue) {
		Boolean value = defaultValue;
		// When getBoolean rejects the value, the strings "1" and "0" are tried next, giving true
		// and false. Any other value is logged and leaves defaultValue.
		if (!json.isNull(key)) {
			boolean inTrue = false;
			boolean inFalse = false;
			try {
				value = json.getBoolean(key);
			} catch (Exception e) {
				try {
					Log.d(TAG, "key: " + key + " is not boolean; trying to parse as 0/1 string.");

					String str = getString(json, key, null);
					inTrue = str.equals("1");
					inFalse = str.equals("0");
					if (inTrue) {
						value = true;
					} else if (inFalse) {
						value = false;
					} else {
						throw new Exception("key: " + key + " is not boolean and is neither '1' nor '0'");
					}
				} catch (Exception ee) {
					Log.e(TAG, "Could not parse " + key + " as boolean in JSON: " + json.toString(), e);
				}
			}
		}
		return value;
	}
	
	protected static Date getShortDate(JSONObject json, String key) {
		Date value = null;
		if (!json.isNull(key)) {
			try {
				value = Utilities.parseShortDateString(json.getString(key));
			} catch (Exception e) {
				Log.e(TAG, "Could not parse " + key + " as yyyy-mm-dd Date in JSON: " + json.toString(), e);
			}
		}
		return value;
	}
	
	/**
	 * Unlike the timestamp handling in deserializeInto, a parse failure here is logged and returns
	 * null rather than propagating.
	 */
	public static Date getLongDate(JSONObject json, String key) {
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
