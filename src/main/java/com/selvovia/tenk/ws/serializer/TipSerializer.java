/*
 * Fills a Tip from JSON with its title, content, summary, a short-format date, photo path and
 * group. A tip is serialized only through IdSerializer, and the class is used through one eagerly
 * built instance.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Tip;

import org.json.JSONException;
import org.json.JSONObject;

public class TipSerializer extends AbstractJSONSerializer<Tip> {

    private static final TipSerializer INSTANCE = new TipSerializer();

    @Override
    protected Tip instantiate() {
        return new Tip();
    }

    private TipSerializer() {}

    public static TipSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Tip obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Tip obj, JSONObject json) throws JSONException {
        obj.setTitle(getString(json, "title"));
        obj.setContent(getString(json, "content"));
        obj.setSummary(getString(json, "summary"));
        // date uses getShortDate, unlike the long-format timestamps that the other serializers
        // read.
        obj.setDate(getShortDate(json, "date"));
        obj.setPhotoPath(getString(json, "photo_path"));
        obj.setGroup(getString(json, "group"));
    }

}
