/*
 * Server-side comparer for Team records. It gives the base class a new TeamResponse and the "team"
 * wrapper key, and supplies empty teams and the Team serializer.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.ws.response.TeamResponse;
import com.selvovia.tenk.ws.serializer.TeamSerializer;

public class TeamComparer extends AbstractServerSideComparer<Team, TeamResponse> {

  private static final String JSON_WRAPPER = "team";

  public TeamComparer() {

    // TeamResponse also reconciles the members nested in each team.
    super(new TeamResponse(), JSON_WRAPPER);
  }

  @Override
  public Team instantiate() {

    return new Team();
  }

  @Override
  public AbstractJSONSerializer<Team> getSerializer() {

    return TeamSerializer.instance();
  }
}
