/*
 * Reads a team's names, rank, score, level counts, averages and timestamps from JSON. When a
 * "members" array is present, it then merges that array into the team's member list through
 * TeamMemberComparer. Unlike the destination and map serializers, it checks for the key up front,
 * so a missing key returns quietly instead of being logged as an error. Serializing goes through
 * IdSerializer.
 */
package com.selvovia.tenk.ws.serializer;

import android.util.Log;

import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.core.ws.serializer.IdSerializer;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.TeamMember;
import com.selvovia.tenk.ws.parser.TeamMemberComparer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeamSerializer extends AbstractJSONSerializer<Team> {

    private static final TeamSerializer INSTANCE = new TeamSerializer();
    private static final String TAG = "TeamSerializer";

    private static final String MEMBERS_WRAPPER = "members";
    /**
     * Baseline for teams not yet stored, passed in place of their member list.
     */
    private static final List<TeamMember> EMPTY_MEMBER_LIST = new ArrayList<TeamMember>();

    @Override
    protected Team instantiate() {
        return new Team();
    }

    private TeamSerializer() {}

    public static TeamSerializer instance() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(Team obj) throws JSONException {
        return IdSerializer.instance().serialize(obj);
    }

    @Override
    protected void deserializeIntoObject(Team obj, JSONObject json) throws JSONException {
        obj.setName(getString(json, "name"));
        obj.setRankGroup(getString(json, "rank_group"));
        obj.setNameGroup(getString(json, "name_group"));
        obj.setMotto(getString(json, "motto"));
        obj.setRank(getInteger(json, "rank"));
        obj.setScore(getFloat(json, "score"));
        obj.setTotalHighLevels(getInteger(json, "high_level_earned"));
        obj.setTotalMediumLevels(getInteger(json, "medium_level_earned"));
        obj.setTotalLowLevels(getInteger(json, "low_level_earned"));
        // The averages map server names onto different model names: average_exercise to average
        // steps and average_goals_earned to average tokens.
        obj.setAverageSteps(getFloat(json, "average_exercise"));
        obj.setAverageTokens(getFloat(json, "average_goals_earned"));
        obj.setCreatedAt(getLongDate(json, "created_at"));
        obj.setUpdatedAt(getLongDate(json, "updated_at"));

        // Checked before the try so that an absent key is not treated as a failure.
        boolean has = json.has(MEMBERS_WRAPPER);

        // Deserialize the members
        try
        {
        	// Returning here leaves the team's existing members as they were.
        	if(!has) { return; }
            TeamMemberComparer c = new TeamMemberComparer();
            List<TeamMember> newMembers = c.compareWith(json.getJSONArray(MEMBERS_WRAPPER), obj.isNew() ? EMPTY_MEMBER_LIST : obj.getTeamMembers());

            obj.setTeamMembers(newMembers);
        }
        catch (Exception e)
        {
            Log.e(TAG, "ERROR occurred parsing members for team: " + obj.getName(), e);
        }
    }

}
