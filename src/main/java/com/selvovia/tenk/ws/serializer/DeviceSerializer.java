/*
 * Fills a Device from JSON with the owning user's remote id and its key, kind and token strings.
 * Serializing sends only what IdSerializer produces for the device, and access goes through the
 * single eagerly built instance.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Device;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSerializer extends AbstractJSONSerializer<Device> {

    private static final DeviceSerializer INSTANCE = new DeviceSerializer();

    @Override
    protected Device instantiate() {
        return new Device();
    }

    private DeviceSerializer() {}

    public static DeviceSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Device obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Device obj, JSONObject json) throws JSONException {
        // The JSON "user_id" is stored as the remote user id, not as the device's own id.
        obj.setRemoteUserId(getLong(json, "user_id"));

        obj.setKey(getString(json, "key"));
        obj.setKind(getString(json, "kind"));
        obj.setToken(getString(json, "token"));
    }

}
