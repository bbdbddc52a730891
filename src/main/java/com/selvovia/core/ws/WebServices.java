/*
 * Builds Apache HttpClient requests and runs them with a fresh, time-limited client. Callers first
 * make a request with get, post, put or delete, or with the entity and JSON variants that wrap
 * them. Every one of those builders adds the client header. They then pass it to sendRequest, or
 * to sendRequestWithAuth, which also sets Basic credentials from the application's remote user id
 * and device key. isNetworkAvailable lets callers check for a network before sending.
 */
package com.selvovia.core.ws;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import com.selvovia.tenk.TenkApplication;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import net.iharder.Base64;
import org.json.JSONObject;

public class WebServices {

	private static String TAG = "WebServices";

	private static void addHESHeader(HttpRequestBase request) {
		// get, post, put and delete all call this, so the entity and JSON variants built on them
		// carry the header too.
		request.setHeader("X-HES-Supported-Client", "android");
	}

	private static void addJSONHeaders(HttpRequestBase request) {
		// Only postJSON and putJSON add these, after the body has been set.
		request.setHeader("Content-Type", "application/json");
		request.setHeader("Accept", "application/json");
	}

	public static HttpGet get(String remoteEntityPath) {
		HttpGet get = new HttpGet(remoteEntityPath);
		Log.d(TAG + "#get", "GET " + get.getURI());
		addHESHeader(get);
		return get;
	}

	public static HttpPost post(String remoteEntityPath) {
		HttpPost post = new HttpPost(remoteEntityPath);
		addHESHeader(post);
		Log.d(TAG + "#post", "POST " + post.getURI());
		return post;
	}

	public static HttpPut put(String remoteEntityPath) {
		HttpPut put = new HttpPut(remoteEntityPath);
		addHESHeader(put);
		Log.d(TAG + "#post", "PUT " + put.getURI());
		return put;
	}

	public static HttpDelete delete(String remoteEntityPath) {
		HttpDelete delete = new HttpDelete(remoteEntityPath);
		addHESHeader(delete);
		Log.d(TAG + "#delete", "DELETE " + delete.getURI());
		return delete;
	}

	public static HttpPost postEntity(String url, HttpEntity paramEntity) {
		HttpPost post = post(url);
		// With a null entity the request is sent without a body.
		if (paramEntity != null) {
			post.setEntity(paramEntity);
		}
		return post;
	}

	public static HttpPut putEntity(String url, HttpEntity paramEntity) {
		HttpPut put = put(url);
		if (paramEntity != null) {
			put.setEntity(paramEntity);
		}
		return put;
	}

	public static HttpPost postJSON(String url, JSONObject paramObject) {
		HttpPost post;
		try {
			// The StringEntity constructor declares UnsupportedEncodingException. In that case the
			// method logs the error and returns null, so callers must check for null before
			// sending.
			post = postEntity(url, new StringEntity(paramObject.toString()));
			addJSONHeaders(post);	
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG + "#postJSON", "could not encode " + paramObject.toString());
			post = null;
		}
		
		return post;
	}

	public static HttpPut putJSON(String url, JSONObject paramObject) {
		HttpPut put;
		try {
			put = putEntity(url, new StringEntity(paramObject.toString()));
			addJSONHeaders(put);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG + "#postJSON", "could not encode " + paramObject.toString());
			put = null;
		}
		
		return put;
	}
	
	public static <T> T sendRequest(HttpRequestBase request, ResponseHandler<T> handler, HttpParams params) throws ClientProtocolException, IOException {
		// Each call builds a new client through getHttpClient, so every request gets the timeouts.
		// The handler turns the response into T.
		DefaultHttpClient client = getHttpClient();
		return client.execute(request, handler);
	}

	public static <T> T sendRequestWithAuth(HttpRequestBase request, ResponseHandler<T> handler, HttpParams params, Context context) throws ClientProtocolException, IOException {
		DefaultHttpClient client = getHttpClient();
		String rid = String.valueOf(TenkApplication.instance().getRemoteUserId());
		String deviceKey = TenkApplication.instance().getDeviceKey();
		// The credentials are "rid:deviceKey" in Base64. For example, remote id 42 with key "abc"
		// encodes "42:abc". String.valueOf turns a null id into "null".
		request.setHeader("Authorization", "Basic " + Base64.encodeBytes((rid + ":" + deviceKey).getBytes()) );
		return client.execute(request, handler);
	}
	
	public static DefaultHttpClient getHttpClient() {
		DefaultHttpClient client;
		// On API level 8 (Froyo) and below, the client comes from LegacySSLSocketFactory. Newer
		// levels use a plain DefaultHttpClient.
		if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
			client = LegacySSLSocketFactory.getLegacyHttpClient();
		} else {
			client = new DefaultHttpClient();
		}
		// This is applied in both branches, so the legacy client gets the same limits.
		applyTimeoutParams(client);
		return client;
	}

	private static void applyTimeoutParams(DefaultHttpClient client) {
		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		// The default value is zero, that means the timeout is not used.
		int timeoutConnection = 5000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 7000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		// This replaces the client's parameter object with the new set holding only these two
		// timeouts: 5 s to connect and 7 s waiting for data.
		client.setParams(httpParameters);		
	}
	
	public static boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager = (ConnectivityManager)TenkApplication.instance().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		// Any active network counts as available, whatever its connection state.
		return activeNetworkInfo != null;
	}

}
