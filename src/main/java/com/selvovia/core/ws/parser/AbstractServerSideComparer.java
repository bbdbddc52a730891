package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.TenkApplication;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class encapsulates the logic for determining what granular updates a
 * list of OUTs requires.
 * 
 * UPDATES GENERATED:
 *  UPDATE: there is possibly a new value in the response vs. local DB
 *  DELETE: the server asks the client to delete it.
 *  INSERT: server only; client should never create this.
 */
public abstract class AbstractServerSideComparer <T extends AbstractUserRecord, A extends ComparedResponse<T>> extends AbstractParser implements WebServiceComparer<A, T> {

	private static final String TAG = "AbstractComparer";
	private A response;
	private String jsonArrayWrapper;

	public AbstractServerSideComparer(A response, String jsonArrayWrapper) {
		this.response = response;
		this.jsonArrayWrapper = jsonArrayWrapper;
	}

	public abstract AbstractJSONSerializer<T> getSerializer();

	/**
	 * Compares a response to a list of local data objects to generate a list
	 * of updates to apply to the local data objects.
	 */
	public A compareWith(String OUT, T localObject) throws JSONException, ParseException {
		JSONObject item = new JSONObject(OUT);
		return compareWith(item, localObject);
	}

	public A compareWith(JSONObject item, T localObject) throws JSONException, ParseException {
		JSONArray itemWrapper = new JSONArray();
		// A bare record is wrapped under jsonArrayWrapper so both input shapes reach the array
		// comparison in the same form.
		if (!item.has(jsonArrayWrapper)) {
			JSONObject newItem = new JSONObject();
			newItem.put(jsonArrayWrapper, item);
			itemWrapper.put(newItem);
		}
		else {
			itemWrapper.put(item);			
		}

		List<T> localList = new ArrayList<T>();
		// The single local object is the only match candidate. It must be non-null, because detect
		// dereferences it.
		localList.add(localObject);
		return compareWith(itemWrapper, localList);
	}

	/**
	 * Compares a response to a list of local data objects to generate a list
	 * of updates to apply to the local data objects.
	 */
	public A compareWith(String OUT, List<T> localList) throws JSONException, ParseException {
		
		JSONArray responseArray = new JSONArray(OUT);
		return compareWith(responseArray, localList);
	}

	/**
	 * Compares a response to a list of local data objects to generate a list
	 * of updates to apply to the local data objects.
	 */
	public A compareWith(JSONArray responseArray, List<T> localList) throws JSONException, ParseException {
		
		// This is the user id that local records must carry to be matched.
		Long userId = TenkApplication.instance().getConfiguration().getCurrentDevice().getUserId();
		for (int i=0; i<responseArray.length(); i++) {
			// first take the responseObject apart.
			// move from this containing: responseObject = {"tenk_schedule" => {}}
			// to: tObject = {}
			JSONObject responseObject = responseArray.getJSONObject(i);
			JSONObject tObject = responseObject.getJSONObject(jsonArrayWrapper);
			
			T t;
			String status = getString(tObject, "status");
			Long remoteRowId = getId(tObject);
			if (status != null) {
				// "N" always creates a fresh instance, even if a local record has the same remote
				// id.
				if (status.equals(ComparedResponse.NEW)) {
					t = instantiate();
				}
				else {
					// With any other explicit status, an item with no matching local record gets
					// null and is skipped below.
					t = detect(localList, remoteRowId, userId);
				}
			}
			else {
				// Without a status, "N" or "U" is inferred from whether a local match exists. "D"
				// is never inferred.
				t = detect(localList, remoteRowId, userId);
				if (t == null) {
					status = ComparedResponse.NEW;
					t = instantiate();
				} 
				else {
					status = ComparedResponse.UPDATED;
				}
			}
			
			if (t != null) {
				// Deleted records are passed on unchanged, so the local copy can be identified for
				// removal.
				if (!status.equals(ComparedResponse.DELETED)) {// not delete
					getSerializer().deserializeInto(t, tObject);
				}
				
				response.addToList(t, status);
			}
		}

		// This is the same response object given to the constructor. Repeated calls keep adding to
		// it.
		return response;
	}

	/**
	 * Creates a new instance of the T class being deserialized into.
	 */
	public abstract T instantiate();

	/**
	 * Retrieves the matching local object corresponding to the current remote json object.
	 */
	private T detect(List<T> localList, Long remoteRowId, Long anUserId) {
		
		T result = null;
		for (T t:localList) {
			if (t.getRemoteRowId().equals(remoteRowId) && t.getUserId().equals(anUserId)) {
				result = t;
				break;
			}
		}

		return result;
	}
}
