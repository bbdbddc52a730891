package com.selvovia.core.ws.parser;

import android.util.Log;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;

import java.text.ParseException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class encapsulates the logic for determining what granular updates a
 * list of INs requires.
 * 
 * UPDATES GENERATED:
 *  UPDATE: there is possibly a new value in the response for a stored database record
 *  DELETE: a stored database record whose remote id doesn't exist in the response
 *  INSERT: there is a value in the response whose remote id doesn't exist in the database
 */
public abstract class AbstractClientSideComparer <T extends AbstractUserRecord> extends AbstractParser {
	
	private static final String TAG = "AbstractClientSideComparer";
	private String jsonArrayWrapper;

	public AbstractClientSideComparer(String jsonArrayWrapper) {
		this.jsonArrayWrapper = jsonArrayWrapper;		
	}
	
	/**
	 * Compares a response to a list of local data objects to generate a list
	 * of updates to apply to the local data objects.
	 */
	public ReconcilableList<T> compareWith(String IN, List<T> localList) throws JSONException, ParseException {
		
		JSONArray responseArray = new JSONArray(IN);
		return compareWith(responseArray, localList);
	}

	/**
	 * Compares a response to a list of local data objects to generate a list
	 * of updates to apply to the local data objects.
	 */
	public ReconcilableList<T> compareWith(JSONArray responseArray, List<T> localList) throws JSONException, ParseException {
		
		ReconcilableList<T> results = new ReconcilableList<T>();

		// Matches and new records always use the current application user's id.
		Long userId = TenkApplication.instance().getCurrentUser().getId();
		
		for (int i=0; i<responseArray.length(); i++) {
			// first take the responseObject apart.
			// move from this containing: responseObject = {"tenk_device_setting" => {}}
			// to: myJSONObject = {}
			JSONObject responseObject = responseArray.getJSONObject(i);
			// Every array item must wrap its record under jsonArrayWrapper. Otherwise
			// JSONException aborts the whole comparison.
			JSONObject tObject = responseObject.getJSONObject(jsonArrayWrapper);

			// if the responseObject couldn't be found in the localList, create
			// an insert, otherwise create an update
			Long remoteRowId = getId(tObject);
			// A matched local record is updated in place. An unmatched item becomes a new record
			// with the user and remote ids set before mapping. Both go into the update list.
			T t = detect(localList, remoteRowId, userId);
			if (t == null) {
				t = instantiate();
				t.setUserId(userId);
				t.setRemoteRowId(remoteRowId);
			}

			mapJson(t, tObject);
			results.add(t);
		}

		// if what we found in localList is not found in the responseArray, then
		// delete it.
		for (T t:localList) {
			// Deletes are only local records whose remote id appears nowhere in the response. An
			// empty response marks every local record for delete. This scans the response once per
			// local record.
			if (!contains(responseArray, t.getRemoteRowId())) {
				results.addForDelete(t);
			}
		}

		return results;
	}
	
	/**
	 * Creates a new instance of the T class being deserialized into.
	 */
	public abstract T instantiate();
	
	public abstract void mapJson(T t, JSONObject o);

	/**
	 * Retrieves the matching local object corresponding to the current remote json object.
	 */
	private T detect(List<T> localList, Long remoteRowId, Long anUserId) {
		
		T result = null;
		for (T t:localList) {
			// Every local record needs a non-null remote row id and user id, or this throws
			// NullPointerException.
			if (t.getRemoteRowId().equals(remoteRowId) && t.getUserId().equals(anUserId)) {
				result = t;
				break;
			}
		}

		return result;
	}

	private Boolean contains(JSONArray jsonArray, Long remoteRowId) {

		for (int i=0; i<jsonArray.length(); i++) {
			
			try {
				JSONObject responseObject = jsonArray.getJSONObject(i);
				JSONObject tObject = responseObject.getJSONObject(jsonArrayWrapper);
				// A local record with a null remote id never matches here, so it is scheduled for
				// delete.
				if (getId(tObject).equals(remoteRowId)) {
					return true;
				}
			} catch (Exception e) {
				if (jsonArray != null && remoteRowId != null) {
					Log.d(TAG, "could not determine whether " + jsonArray.toString() + " contains remoteRowId:" + remoteRowId);
				}
			}
		}
		
		return false;
	}
}
