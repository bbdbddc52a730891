/*
 * Uploads locally queued usage metrics as a batch of events. Other code calls notifyPushMetrics to
 * raise a static flag and polls hasMetricsToPush. pushMetrics sends everything in the metric store
 * and clears both the stored rows and the flag only when the post succeeds.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.NoopResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Metric;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.ws.serializer.MetricSerializer;

import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONArray;
import org.json.JSONObject;

public class MetricService {

	private static final String TAG = "MetricService";
	
	/**
	 * Shared by every caller in the process. It is set by notifyPushMetrics and cleared only after
	 * a successful upload.
	 */
	private static Boolean hasMetricsToPush = false;

	public static Boolean hasMetricsToPush() {
		return hasMetricsToPush;
	}
	
	public static void notifyPushMetrics() {
		hasMetricsToPush = true;
		Log.d(TAG, "notifyPushMetrics invoked.  will push shortly.");
	}
	
	public static void pushMetrics() {
		synchronized (MetricService.class) {
			try {
				List<Metric> metricsToPush = MetricStore.instance().selectAll(TenkApplication.instance());
				// With no stored metrics nothing is sent and the flag is left unchanged.
				if (!metricsToPush.isEmpty()) {
					JSONObject outerShell = new JSONObject();
					JSONArray events = MetricSerializer.instance().serialize(metricsToPush);
					outerShell.put("events", events);
					
			        HttpPost postMetricsRequest = WebServices.postJSON(WebConstants.LOG_EVENTS, outerShell);
			        NoopResponse postMetricsResponse = WebServices.sendRequest(postMetricsRequest, new NoopResponseHandler(), null);

			        // if successful, clear push
			        if (!postMetricsResponse.hasException()) {
						// Deletes exactly the list that was serialized, so metrics stored after
						// the select stay queued for the next push. After a failed post, the rows
						// and the flag are kept for a retry.
						MetricStore.instance().deleteMany(TenkApplication.instance(), metricsToPush);
						hasMetricsToPush = false;
			        }
				}
			} catch (Exception ex) {
				Log.e(TAG, "ERROR occurred while pushing metrics", ex);
			}
		}
	}
}
