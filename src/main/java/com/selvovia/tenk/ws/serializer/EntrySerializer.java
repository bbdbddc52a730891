/*
 * Maps a logged entry to and from JSON in two different shapes. Reading copies the full server
 * record: date, logged flag, raw and capped minutes and steps, group, level, map id, notes and
 * timestamps. Writing sends only the step count, so an upload carries none of the other fields.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Entry;

import org.json.JSONException;
import org.json.JSONObject;

public class EntrySerializer extends AbstractJSONSerializer<Entry> {

    private static final EntrySerializer INSTANCE = new EntrySerializer();
    private static final String TAG = "EntrySerializer";

    @Override
    protected Entry instantiate() {
        return new Entry();
    }

    private EntrySerializer() {}

    public static EntrySerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Entry obj) throws JSONException {
        JSONObject jsonObj = new JSONObject();

        // The step total goes out under "exercise" but is read back from "exercise_steps".
        jsonObj.put("exercise", obj.getExerciseSteps());
        
        return jsonObj;
    }

    @Override
    protected void deserializeIntoObject(Entry obj, JSONObject json) throws JSONException {
        // logged_on is read with getShortDate, while the created and updated timestamps use
        // getLongDate.
        obj.setLoggedOn(getShortDate(json, "logged_on"));
        obj.setIsLogged(getBoolean(json, "is_logged"));
        // Raw and capped values are stored separately, and each is read from its own key.
        obj.setExerciseMinutes(getInteger(json, "exercise_minutes"));
        obj.setCappedExerciseMinutes(getInteger(json, "capped_exercise_minutes"));
        obj.setExerciseSteps(getInteger(json, "exercise_steps"));
        obj.setCappedExerciseSteps(getInteger(json, "capped_exercise_steps"));
        obj.setGroup(getString(json, "group"));
        obj.setLevelEarned(getString(json, "level_earned"));
        obj.setMapId(getLong(json, "map_id"));
        obj.setNotes(getString(json, "notes"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));
    }

}
