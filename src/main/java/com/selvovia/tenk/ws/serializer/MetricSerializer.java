/*
 * Turns a Metric into an upload payload that combines its own fields with facts about the running
 * device, read from android.os.Build. It only writes JSON: deserializeIntoObject is empty, so JSON
 * is never copied into a Metric.
 */
package com.selvovia.tenk.ws.serializer;

import android.os.Build;

import com.selvovia.core.Utilities;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Metric;

import org.json.JSONException;
import org.json.JSONObject;

public class MetricSerializer extends AbstractJSONSerializer<Metric> {

    private static final MetricSerializer INSTANCE = new MetricSerializer();

    @Override
    protected Metric instantiate() {
        return new Metric();
    }

    private MetricSerializer() {}

    public static MetricSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Metric obj) throws JSONException {
        JSONObject jsonObj = new JSONObject();

        jsonObj.put("key", obj.getKey());
        // The install key goes out under "app_uuid".
        jsonObj.put("app_uuid", obj.getInstallKey());
        jsonObj.put("app_version", obj.getAppVersion());

        // os is a fixed value; os_version, model and make come from Build on the device at call
        // time.
        jsonObj.put("os", "android");
        jsonObj.put("os_version", Build.VERSION.RELEASE);
        jsonObj.put("model", Build.MODEL);
        jsonObj.put("make", Build.MANUFACTURER);

        // created_at is filled from the metric's updated-at value, formatted by
        // Utilities.formatDate.
        jsonObj.put("created_at", Utilities.formatDate(obj.getUpdatedAt()));
        jsonObj.put("device_id", obj.getDeviceId());

        return jsonObj;
    }

    @Override
    protected void deserializeIntoObject(Metric obj, JSONObject json) throws JSONException {
        // We're not going to deserialize anything
    }

}
