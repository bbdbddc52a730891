/*
 * Reads a destination's text, distance, photo path and timestamps from JSON, then rebuilds its
 * photo list through DestinationPhotoComparer. The comparer gets the destination's current photos,
 * or an empty list for a destination not yet stored, and its result replaces the photo list.
 * Writing goes entirely through IdSerializer.
 */
package com.selvovia.tenk.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.DestinationPhoto;
import com.selvovia.tenk.ws.parser.DestinationPhotoComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationSerializer extends AbstractJSONSerializer<Destination> {

    private static final DestinationSerializer INSTANCE = new DestinationSerializer();
    private static final String TAG = "DestinationSerializer";

    private static final String PHOTOS_WRAPPER = "photos";
    private static final List<DestinationPhoto> EMPTY_PHOTO_LIST = new ArrayList<DestinationPhoto>();

    @Override
    protected Destination instantiate() {
        return new Destination();
    }

    private DestinationSerializer() {}

    public static DestinationSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Destination obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Destination obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setSummary(getString(json, "summary"));
        obj.setContent(getString(json, "content"));
        obj.setDistanceFromStart(getFloat(json, "distance_from_start"));
        obj.setPhotoPath(getString(json, "photo_path"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));

        // Deserialize the photos
        try {
            // The single "photo" value is wrapped in a one-element array because the comparer
            // takes a JSONArray: {"photo": {...}} becomes [{"photo": {...}}].
            JSONArray jArray = new JSONArray();
            JSONObject wrapperObj = new JSONObject();
            // org.json's get throws when "photo" is absent, which jumps to the catch and leaves
            // the existing photos in place.
            wrapperObj.put("photo", json.get("photo"));
            jArray.put(wrapperObj);

            DestinationPhotoComparer c = new DestinationPhotoComparer();
            List<DestinationPhoto> newPhotos = c.compareWith(jArray, obj.isNew() ? new ArrayList<DestinationPhoto>() : obj.getDestinationPhotos());
            obj.setDestinationPhotos(newPhotos);

        } catch (Exception e) {
            // Failures here are logged and swallowed, so the scalar fields set above stay set.
            Log.e(TAG, "ERROR occurred parsing photos for park: " + obj.getName(), e);
        }

    }

}
