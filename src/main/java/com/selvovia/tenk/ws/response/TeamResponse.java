/*
 * After the base reconciles teams, deletes the members of deleted teams. It then pools the member
 * lists of updated and new teams into one ReconcilableList and reconciles that list in a single
 * pass.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.TeamMember;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TeamMemberStore;

public class TeamResponse extends ComparedResponse<Team> {

  @Override
  public void reconcileWithDatabase(AbstractStore<Team> storage, User currentUser) {

    super.reconcileWithDatabase(storage, currentUser);

    // need to prune members of deleted teams
    for (Team team : getDeletedItems()) {
      // Members of deleted teams are removed whatever the reconcilable flag on their list says.
      TeamMemberStore.instance().delete(TenkApplication.instance(), team.getTeamMembers());
    }

    ReconcilableList<TeamMember> bigList = new ReconcilableList<TeamMember>();
    // need to set the last refreshed of all the updated items to blank
    // so that new team data is fetched for those updated teams
    for (Team team : getUpdatedItems()) {
      team.setLastRefreshedAt(AbstractRecord.MISSING_DATE);

      // Only teams whose member list is flagged reconcilable contribute. Each member gets its
      // team's id before the list is cast and merged, so members of both updated and new teams
      // share one reconciliation.
      if (team.isTeamMembersListReconcilable()) {
        for (TeamMember ea : team.getTeamMembers()) {
          ea.setTeamId(team.getId());
        }
        bigList.combineWith((ReconcilableList<TeamMember>) team.getTeamMembers());
      }
    }

    for (Team team : getNewItems()) {

      // New teams follow the same stamping and merging, but unlike updated teams their
      // last-refreshed date is left unchanged.
      if (team.isTeamMembersListReconcilable()) {
        for (TeamMember ea : team.getTeamMembers()) {
          ea.setTeamId(team.getId());
        }
        bigList.combineWith((ReconcilableList<TeamMember>) team.getTeamMembers());
      }
    }

    bigList.reconcileWithDatabase();
  }
}
