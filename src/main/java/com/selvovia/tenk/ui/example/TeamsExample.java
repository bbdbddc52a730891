/*
 * Runs team checks for the signed-in user as one link in the AbstractExample chain. doExamples
 * runs two team refreshes and then the my-team check, and gathers each ASSERT into a set. The set
 * keeps distinct outcomes only, so it tells whether any check passed or failed, not how many did.
 * Each check fails at once when currentUser is null. TeamService refresh calls write the data that
 * the later TeamStore reads and Team getters report.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.TeamService;

import java.util.HashSet;
import java.util.Set;

public class TeamsExample extends AbstractExample {
    public TeamsExample() {
        super(null);
    }

    public TeamsExample(AbstractExample nextInChain) {
        super(nextInChain);
    }

    @Override
    protected Set<ASSERT> doExamples() {
        // Duplicates collapse: three PASS results leave a set of one element.
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        // The first call fetches teams and the second runs the same refresh against teams that
        // are already stored.
        exitCodes.add(TestRefreshTeams("getting", "gotten"));
        exitCodes.add(TestRefreshTeams("refreshing", "refreshed"));
        exitCodes.add(TestMyTeam());
        return exitCodes;
    }

    /**
     * The why and done words only change the log text. The result comes from the user's last teams
     * update flag, compared with TRUE, not from the team count.
     */
    private ASSERT TestRefreshTeams(String why, String done) {
        logProgress("Testing teams:  " + why + " teams...");
        User user = currentUser();
        if (user == null)
            return ExampleActivity.ASSERT.FAIL;
        TeamService.refreshTeams(user);
        // The count is read back from the store after the refresh and is used only for the log.
        logProgress("  " + done + " " + TeamStore.instance().selectAllByUser(TenkApplication.instance(), user).size() + " teams");
        return assertEquals(Boolean.TRUE, user.getLastTeamsUpdateSucceeded(), "  teams refresh failed");
    }

    private ASSERT TestMyTeam() {
        logProgress("Testing my team and its members...");
        User user = currentUser();
        if (user == null)
            return ExampleActivity.ASSERT.FAIL;
        Team team = TeamStore.instance().selectMyTeamForUser(TenkApplication.instance(), user);
        // Returning here keeps the later team calls from running on a null team.
        if (assertNotNull(team, "  my team") == ExampleActivity.ASSERT.FAIL)
            return ExampleActivity.ASSERT.FAIL;
        // needsToRefreshMembers is logged before refreshTeam runs, so it shows the state from
        // before the refresh.
        logProgress("  My team is " + team.getName() + "; members need a refresh: " + team.needsToRefreshMembers());
        TeamService.refreshTeam(team);
        logProgress("  It has this many members: " + team.getTeamMembers().size());
        logProgress("  Emails of my teammates: " + team.getTeamMemberEmailsWithout(user.getRemoteRowId()).length);
        // The outcome depends only on whether the member list is empty after refreshTeam.
        return team.getTeamMembers().isEmpty() ? ExampleActivity.ASSERT.FAIL : ExampleActivity.ASSERT.PASS;
    }
}
