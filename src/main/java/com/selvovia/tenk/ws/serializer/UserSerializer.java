/*
 * Reads a user's profile, tracking settings and progress from JSON, then fills the user's
 * promotion from the nested "promotion" object by calling PromotionSerializer. An existing
 * promotion on the user is updated in place; otherwise a new one is created and attached.
 * Serializing goes through IdSerializer.
 */
package com.selvovia.tenk.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSerializer extends AbstractJSONSerializer<User> {

    private static final UserSerializer INSTANCE = new UserSerializer();

    private static final String TAG = "UserSerializer";
    private static final String PROMOTION_WRAPPER = "promotion";

    @Override
    protected User instantiate() {
        return new User();
    }

    private UserSerializer() {}

    public static UserSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(User obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(User obj, JSONObject json) throws JSONException {
        obj.setRemoteRowId(getLong(json, "id"));
        obj.setTeamId(getLong(json, "team_id"));
        obj.setFirstName(getString(json, "first_name"));
        obj.setLastName(getString(json, "last_name"));
        obj.setMapId(getLong(json, "map_id"));
        obj.setEmail(getString(json, "email"));
        obj.setWhatToTrack(getString(json, "what_to_track"));
        obj.setPhotoPath(getString(json, "photo_path"));
        // Distance falls back to 0 and the two flags below fall back to false; the id fields and
        // average steps pass no fallback.
        obj.setDistanceTraveled(getFloat(json, "distance_traveled", 0f));
        obj.setAverageExerciseSteps(getInteger(json, "average_exercise_steps"));
        obj.setNeedsToCompleteEval(getBoolean(json, "needs_to_complete_evaluation", false));
        obj.setAutomaticLogging(getBoolean(json, "automatic_logging", false));
        
        // Deserialize the promotion
        try
        {
            Promotion promotion;
            // Reusing the attached promotion keeps the same object on the user while the new JSON
            // values are written over its fields.
            if (obj.getPromotion() != null)
            {
                promotion = obj.getPromotion();
            }
            else
            {
                promotion = new Promotion();
            }

            // getJSONObject throws when "promotion" is missing or is not an object; the catch then
            // skips setPromotion, so the user keeps its previous promotion, or none.
            JSONObject promotionObject = json.getJSONObject(PROMOTION_WRAPPER);
            PromotionSerializer.instance().deserializeInto(promotion, promotionObject);
            obj.setPromotion(promotion);
        }
        catch (Exception e)
        {
            // The log includes the whole user JSON for diagnosis.
            Log.e(TAG, "ERROR occurred deserializing promotion: " + json.toString(), e);
        }
    }

}
