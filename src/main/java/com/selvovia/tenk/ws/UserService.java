/*
 * Reads and updates the user record on the server. fetchUser loads a fresh user for a device, and
 * refreshUser parses the server copy into an existing user. switchTrail PUTs the chosen map and
 * mirrors it locally on success. All calls go through the authenticated send, and exceptions are
 * logged rather than thrown.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.NoopResponseHandler;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ws.parser.UserParser;
import com.selvovia.tenk.ws.response.UserResponse;

import java.util.Date;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPut;
import org.json.JSONObject;

public class UserService {

	private static final String TAG = "UserService";

	/**
	 * The device's remote user id is appended to the users path, so an id of 42 requests
	 * "users/42". Null is returned when any exception is thrown along the way.
	 */
	public static User fetchUser(Device device) {
		User user = null;

		try {
			HttpGet userRequest = WebServices.get(WebConstants.USER + device.getRemoteUserId());

			UserResponse response = WebServices.sendRequestWithAuth(userRequest,
							new ParseResponseHandler<UserResponse, User>(new UserParser(),
											UserResponse.class), null, TenkApplication.instance());

        user = response.getUser();

		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred fetching user", e);
		}

		return user;
	}
	
	public static void refreshUser(User user) {
		// Stamped before the request, as the other refreshes do, so a failed refresh is not
		// retried at once.
		user.setLastUserUpdate(new Date());
		try {
			HttpGet userRequest = WebServices.get(WebConstants.USER + user.getRemoteRowId());

			// The existing user is passed to the handler and filled in place.
			UserResponse response = WebServices.sendRequestWithAuth(userRequest,
							new ParseResponseHandler<UserResponse, User>(new UserParser(),
											UserResponse.class, user), null, TenkApplication.instance());
			// Rethrowing a server-side error sends it to the catch block, so a failed reply sets
			// the failure flag instead of saving partly parsed data.
			if (response.hasException())
				throw response.getException();

			user.setLastUserUpdateSucceeded(true);
			user.save();
			// The promotion attached to the user is saved separately after the user row.
			user.getPromotion().save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing user", e);
			user.setLastUserUpdateSucceeded(false);
			user.save();
		}
	}
	
	/**
	 * The map's remote id goes in the body as a string under "map_id". The local map changes only
	 * after the server accepts the switch. A server error is only logged, while a thrown exception
	 * also clears the user's success flag.
	 */
	public static void switchTrail(User user, Map map) {
		try {
			String mapUrl = WebConstants.USER_MAP.replace(":user_id", user.getRemoteRowId().toString());
			
			JSONObject outerShell = new JSONObject();
			outerShell.put("map_id", map.getRemoteRowId().toString());
			
	        HttpPut switchTrailRequest = WebServices.putJSON(mapUrl, outerShell);
	        NoopResponse switchTrailNoopResponse = WebServices.sendRequestWithAuth(switchTrailRequest, new NoopResponseHandler(), null,
	        		TenkApplication.instance());
	        
	        if (!switchTrailNoopResponse.hasException()) {
	        	user.setMap(map);
				user.save();
	        } else {
	        	Log.e(TAG, "Switch trail has an exception: ", switchTrailNoopResponse.getException());
	        }
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred setting map for user", e);
			user.setLastUserUpdateSucceeded(false);
			user.save();			
		}		
	}
}
