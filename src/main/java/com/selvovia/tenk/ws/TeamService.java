/*
 * Pulls team data from the server. refreshTeams GETs the full team list and reconciles it with all
 * of a user's stored teams, keeping the same update-time and success-flag bookkeeping on the user
 * as the other refreshes. refreshTeam GETs one team by its server id, reconciles it against the
 * team's owner, and stamps only the team itself.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ws.parser.TeamComparer;
import com.selvovia.tenk.ws.response.TeamResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

public class TeamService {

    private static final String TAG = "TeamService";

    /**
     * Unlike the compare-based refreshes, no local id list is sent: the server returns the full
     * team list and the comparison is done on the client against the stored teams.
     */
    public static void refreshTeams(User user) {
        user.setLastTeamsUpdate(new Date());
        user.save();
        List<Team> teams = TeamStore.instance().selectAllByUser(TenkApplication.instance(), user);

        try {
            HttpGet compareTeamsRequest = WebServices.get(WebConstants.TEAMS);
            CompareResponseHandler<TeamResponse, Team> handler = new CompareResponseHandler<TeamResponse, Team>(
                                            new TeamComparer(), TeamResponse.class, teams);
            TeamResponse teamResponse = WebServices.sendRequestWithAuth(compareTeamsRequest, handler, null,
                    TenkApplication.instance());
            teamResponse.reconcileWithDatabase(TeamStore.instance(), user);

            user.setLastTeamsUpdateSucceeded(true);
            user.save();
        } catch (Exception e) {
                Log.e(TAG, "ERROR occurred refreshing teams", e);
                user.setLastTeamsUpdateSucceeded(false);
                user.save();
        }
    }

    /**
     * The team's remote row id fills the ":id" placeholder. The last-refreshed time is set and
     * saved only after reconciliation succeeds. A failure is just logged, with no flag on the team
     * or user.
     */
    public static void refreshTeam(Team team) {
        try {
            String teamUrl = WebConstants.TEAM.replace(":id", team.getRemoteRowId().toString());

            HttpGet compareTeamsRequest = WebServices.get(teamUrl);
            CompareResponseHandler<TeamResponse, Team> handler = new CompareResponseHandler<TeamResponse, Team>(
                    new TeamComparer(), TeamResponse.class, team);
            TeamResponse teamResponse = WebServices.sendRequestWithAuth(compareTeamsRequest, handler, null,
                    TenkApplication.instance());
            teamResponse.reconcileWithDatabase(TeamStore.instance(), team.getUser());

            team.setLastRefreshedAt(new Date());
            team.save();
        } catch (Exception e) {
            Log.e(TAG, "ERROR occurred refreshing teams", e);
        }
    }
}
