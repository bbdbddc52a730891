/*
 * Copies a recipe's text fields, times, photo URL, featured flag, day number, servings and
 * timestamps from server JSON onto a Recipe, one key per field. When serializing, the single
 * shared instance sends only what IdSerializer builds.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Recipe;

import org.json.JSONException;
import org.json.JSONObject;

public class RecipeSerializer extends AbstractJSONSerializer<Recipe> {

    private static final RecipeSerializer INSTANCE = new RecipeSerializer();

    @Override
    protected Recipe instantiate() {
        return new Recipe();
    }

    private RecipeSerializer() {}

    public static RecipeSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Recipe obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Recipe obj, JSONObject json) throws JSONException {
        obj.setTitle(getString(json, "title"));
        obj.setCourse(getString(json, "course"));
        obj.setSummary(getString(json, "summary"));
        obj.setContent(getString(json, "content"));
        obj.setCopyright(getString(json, "copyright"));
        // Active and total time are kept as strings, not parsed into numbers.
        obj.setActiveTime(getString(json, "active_time"));
        obj.setTotalTime(getString(json, "total_time"));
        obj.setPhotoUrl(getString(json, "photo_url"));
        obj.setIsFeatured(getBoolean(json, "is_featured"));
        // day and servings are read as integers; the featured flag above uses getBoolean with no
        // fallback.
        obj.setDay(getInteger(json, "day"));
        obj.setServings(getInteger(json, "servings"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));
    }

}
