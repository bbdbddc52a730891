/*
 * Syncs a user's maps with the server. It posts the ids of the locally stored maps under "maps",
 * compares the reply against the user's stored maps, and reconciles the store. The user's last map
 * update time is saved before the request, and a success or failure flag is saved after it.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.ws.parser.MapComparer;
import com.selvovia.tenk.ws.response.MapResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class MapService {

	private static final String TAG = "ParkService";

	/**
	 * The stamp and both store queries run before the try block, so exceptions from them are not
	 * caught here. Only request, comparison and reconciliation failures set the failure flag.
	 */
	public static void refreshMaps(User user) {
		user.setLastMapUpdate(new Date());
		user.save();
		JSONObject compare = Utilities.ListToJSON(MapStore.instance()
				.selectForCompare(user.getId(), TenkApplication.instance()),
				"maps");
		List<Map> maps = MapStore.instance().selectAllByUser(TenkApplication.instance(), user);

		try {
			HttpPost compareMapsRequest = WebServices.postJSON(WebConstants.MAPS_COMPARE, compare);

			CompareResponseHandler<MapResponse, Map> handler = new CompareResponseHandler<MapResponse, Map>(
							new MapComparer(), MapResponse.class, maps);
			MapResponse mapResponse = WebServices.sendRequestWithAuth(compareMapsRequest, handler, null,
							TenkApplication.instance());
			mapResponse.reconcileWithDatabase(MapStore.instance(), user);
			user.setLastMapsUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing maps", e);
			user.setLastMapsUpdateSucceeded(false);
			user.save();
		}
	}
}
