/*
 * Reads a map's name, total distance and summary, then merges its "destinations" array into the
 * map's destination list through DestinationComparer. Serializing hands the map to IdSerializer.
 * Merge failures are caught and logged, so the scalar fields stay set even when the destinations
 * cannot be parsed.
 */
package com.selvovia.tenk.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.ws.parser.DestinationComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MapSerializer extends AbstractJSONSerializer<Map> {

    private static final MapSerializer INSTANCE = new MapSerializer();
    private static final String TAG = "MapSerializer";

    private static final String DESTINATIONS_WRAPPER = "destinations";
    /**
     * Shared list passed as the baseline for maps not yet stored, in place of their own
     * destination list.
     */
    private static final List<Destination> EMPTY_DESTINATION_LIST = new ArrayList<Destination>();

    @Override
    protected Map instantiate() {
        return new Map();
    }

    private MapSerializer() {}

    public static MapSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Map obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Map obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setTotalDistance(getFloat(json, "total_distance"));
        obj.setSummary(getString(json, "summary"));

        // Deserialize the destinations
        try {
            DestinationComparer c = new DestinationComparer();
            // A new map has no stored destinations; a stored one is matched against its own. A
            // missing "destinations" key makes getJSONArray throw, which leaves the previous
            // destinations in place.
            List<Destination> newDestinations = c.compareWith(json.getJSONArray(DESTINATIONS_WRAPPER), obj.isNew() ? EMPTY_DESTINATION_LIST : obj.getDestinations());
            // Reached only when the comparer returns; an exception leaves the old list on the map.
            obj.setDestinations(newDestinations);

        } catch (Exception e) {
            // Logs with the map's name, which is already set above, and swallows the error.
            Log.e(TAG, "ERROR occurred parsing photos for park: " + obj.getName(), e);
        }

    }

}
