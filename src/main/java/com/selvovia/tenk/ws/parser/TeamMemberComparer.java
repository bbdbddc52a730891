/*
 * Client-side comparer for TeamMember records that maps JSON by hand instead of through a
 * serializer. The base class is built with the "team_member" wrapper key, instantiate gives empty
 * members, and mapJson copies each field using the base class's long, string, integer and date
 * getters.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.tenk.model.TeamMember;

import org.json.JSONObject;

public class TeamMemberComparer extends AbstractClientSideComparer<TeamMember> {

  private static final String TAG = "TeamMemberComparer";
  private static final String JSON_WRAPPER = "team_member";

  public TeamMemberComparer() {

    super(JSON_WRAPPER);
  }

  @Override
  public void mapJson(TeamMember obj, JSONObject json) {

    // team_id is read here, but TeamResponse may later overwrite it with the id of the team whose
    // member list is being reconciled.
    obj.setMemberUserId(getLong(json, "user_id"));
    obj.setTeamId(getLong(json, "team_id"));
    obj.setFirstName(getString(json, "first_name"));
    obj.setLastName(getString(json, "last_name"));
    obj.setEmail(getString(json, "email"));
    obj.setPhotoPath(getString(json, "photo_path"));
    // The three level counts are read from singular keys such as total_high_level into the plural
    // setters.
    obj.setTotalHighLevels(getInteger(json, "total_high_level"));
    obj.setTotalMediumLevels(getInteger(json, "total_medium_level"));
    obj.setTotalLowLevels(getInteger(json, "total_low_level"));
    obj.setAverageExercise(getInteger(json, "average_exercise"));
    obj.setTotalTokens(getInteger(json, "total_tokens"));
    // Timestamps go through getLongDate rather than the plain getLong used for the ids above.
    obj.setCreatedAt(getLongDate(json, "created_at"));
    obj.setUpdatedAt(getLongDate(json, "updated_at"));
  }

  @Override
  public TeamMember instantiate() {

    return new TeamMember();
  }
}
