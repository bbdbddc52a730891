/*
 * Converts between DestinationPhoto objects and server JSON through one shared instance. Reading
 * fills the description, photo path and caption from the JSON and sets the sequence. Writing hands
 * the object to IdSerializer.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.DestinationPhoto;

import org.json.JSONException;
import org.json.JSONObject;

public class DestinationPhotoSerializer extends AbstractJSONSerializer<DestinationPhoto> {

    /**
     * Created eagerly as the only instance; the private constructor keeps callers on instance().
     */
    private static final DestinationPhotoSerializer INSTANCE = new DestinationPhotoSerializer();

    @Override
    protected DestinationPhoto instantiate() {
        return new DestinationPhoto();
    }

    private DestinationPhotoSerializer() {}

    public static DestinationPhotoSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(DestinationPhoto obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(DestinationPhoto obj, JSONObject json) throws JSONException {
        // The sequence is set to 1 on every read rather than taken from the JSON.
        obj.setSequence(1);
        obj.setDescription(getString(json, "description"));
        obj.setPhotoPath(getString(json, "photo_path"));
        obj.setCaption(getString(json, "caption"));
    }
}
