/*
 * Reads a promotion's settings from JSON: remote id and names, feature flags, three tiers of
 * minimum minutes and steps, a miles-to-steps factor and a single-day limit. UserSerializer also
 * runs it on the nested "promotion" object of a user. Writing goes through IdSerializer.
 */
package com.selvovia.tenk.ws.serializer;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Promotion;

import org.json.JSONException;
import org.json.JSONObject;

public class PromotionSerializer extends AbstractJSONSerializer<Promotion> {

    private static final PromotionSerializer INSTANCE = new PromotionSerializer();

    @Override
    protected Promotion instantiate() {
        return new Promotion();
    }

    private PromotionSerializer() {}

    public static PromotionSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Promotion obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Promotion obj, JSONObject json) throws JSONException {
        // The server "id" becomes the remote row id.
        obj.setRemoteRowId(getLong(json, "id"));
        obj.setSubdomain(getString(json, "subdomain"));
        obj.setPromotionName(getString(json, "promotion_name"));
        obj.setProgramName(getString(json, "program_name"));
        obj.setPhotoPath(getString(json, "photo_path"));

        // The three-argument getBoolean supplies false as the fallback for these flags; the other
        // getters here pass no fallback.
        obj.setHasRecipes(getBoolean(json, "has_recipes", false));
        obj.setHasTeamCompetition(getBoolean(json, "has_team_competition", false));

        // Low, medium and high thresholds each come from their own key, first for minutes and then
        // for steps.
        obj.setMinimumMinutesLow(getInteger(json, "min_minutes_low"));
        obj.setMinimumMinutesMedium(getInteger(json, "min_minutes_medium"));
        obj.setMinimumMinutesHigh(getInteger(json, "min_minutes_high"));

        obj.setMinimumStepsLow(getInteger(json, "min_steps_low"));
        obj.setMinimumStepsMedium(getInteger(json, "min_steps_medium"));
        obj.setMinimumStepsHigh(getInteger(json, "min_steps_high"));

        obj.setMilesToSteps(getFloat(json, "miles_to_steps"));

        obj.setSingleDayLimit(getInteger(json, "single_day_exercise_limit"));

        obj.setHasMultiLevelTokens(getBoolean(json, "has_multi_level_tokens", false));
    }

}
