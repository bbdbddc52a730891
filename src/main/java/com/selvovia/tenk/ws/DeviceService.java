/*
 * Client-side wrappers for the device endpoints: an app-version check, email/password
 * authentication, and registering this handset for a user. Each public static method builds an
 * HTTP POST through WebServices, sends it without the auth variant, and hands the body to a
 * ParseResponseHandler with a matching parser and response class. Failures are caught and logged
 * rather than thrown. The version check yields false, and the other two yield null when an
 * exception escapes the request.
 */
package com.selvovia.tenk.ws;

import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.parser.LongParser;
import com.selvovia.core.ws.response.BooleanResponse;
import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.core.ws.response.ParseResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.ws.parser.DeviceParser;
import com.selvovia.tenk.ws.parser.UpdateRequiredParser;
import com.selvovia.tenk.ws.response.DeviceResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceService {

	private static final String TAG = "DeviceService";

	/**
	 * Returns false both when the server answers with an error (the response carries an exception)
	 * and when building or sending the request throws, so callers continue without forcing an
	 * update.
	 */
	public static Boolean isUpdateRequired() {
		Boolean value = false;
		try {
			BooleanResponse urr = new DeviceService().updateRequired();
			if (!urr.hasException()) {
				value = urr.getValue();
			} else {
				Log.d(TAG, "200 not returned while determining whether update is required: " + urr.getException().getMessage());
			}
		} catch (Exception e) {
			// conservatively assume we do not need to update
			Log.e(TAG, "error determining whether update is required", e);
		}
		return value;
	}

	/**
	 * Splits the installed versionName on dots and sends each part as a string under its own key.
	 * For example "2.5.1" gives major "2", minor "5", revision "1", while "3" gives only major
	 * "3". Package lookup, JSON and I/O errors are thrown to isUpdateRequired.
	 */
	private BooleanResponse updateRequired() throws JSONException, PackageManager.NameNotFoundException, ClientProtocolException, IOException{
		String[] version = TenkApplication.instance().getPackageManager().getPackageInfo(TenkApplication.instance().getPackageName(), 0).versionName.split("\\.");

		JSONObject outerShell = new JSONObject();
		outerShell.put("os", "android");
		
		if (version.length > 0) {
			outerShell.put("major", version[0]);
		}
		
		if (version.length > 1) {
			outerShell.put("minor", version[1]);
		}
		
		if (version.length > 2) {
			outerShell.put("revision", version[2]);
		}

        HttpPost updateRequiredRequest = WebServices.postJSON(WebConstants.UPDATE_REQUIRED, outerShell);
        return WebServices.sendRequest(updateRequiredRequest, new ParseResponseHandler<BooleanResponse, AbstractRecord>(new UpdateRequiredParser(), BooleanResponse.class), null);
	}

	/**
	 * Sends the credentials as a UTF-8 form body and parses the reply as a long. Any exception
	 * leaves the result null, so callers must check for null as well as for a response exception.
	 */
	public static LongResponse authenticate(String email, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("email", email));
		params.add(new BasicNameValuePair("password", password));

		LongResponse response = null;

		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost authenticatePostRequest = WebServices.postEntity(WebConstants.AUTHENTICATE, ent);
			response = WebServices.sendRequest(authenticatePostRequest,
							new ParseResponseHandler<LongResponse, AbstractRecord>(new LongParser(), LongResponse.class), null);
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred authenticating", e);
		}

		return response;
	}

	/**
	 * userId must be non-null: its toString() runs before the try block, so a null throws
	 * NullPointerException to the caller instead of being logged.
	 */
	public static DeviceResponse createDevice(Long userId, String password) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user_id", userId.toString()));
		params.add(new BasicNameValuePair("password", password));
		
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		String release = Build.VERSION.RELEASE;
		// The device label has the form "<manufacturer> <model> (Android <release>)", built from
		// the platform's Build fields.
		params.add(new BasicNameValuePair("kind", manufacturer + " " + model + " (Android " + release + ")"));

		DeviceResponse response = null;

		try {
			UrlEncodedFormEntity ent = new UrlEncodedFormEntity(params, "UTF-8");
			HttpPost createDeviceRequest = WebServices.postEntity(WebConstants.DEVICES, ent);

			ParseResponseHandler<DeviceResponse, Device> handler = new ParseResponseHandler<DeviceResponse, Device>(
							new DeviceParser(), DeviceResponse.class);
			response = WebServices.sendRequest(createDeviceRequest, handler, null);

			// Clears the user id on the parsed device before it is returned; a missing device is
			// left as is.
			Device device = response.getDevice();

			if (device != null) {
				device.setUserId(null);
			}
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred creating device", e);
		}

		return response;
	}
}
