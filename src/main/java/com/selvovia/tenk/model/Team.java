/*
 * Holds one team's ranking data (rank, score, level totals, averages) and the list of its members,
 * and is stored through TeamStore. The member list is loaded lazily from TeamMemberStore by
 * matching "team_id" to this record's id, then kept in memory until it is replaced with
 * setTeamMembers. lastRefreshedAt records when the members were last refreshed, and
 * needsToRefreshMembers judges it against a fifteen-minute window. getTeamMemberEmailsWithout
 * builds its result from the same lazily loaded list.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.core.ws.response.ReconcilableList;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.TeamMemberStore;
import com.selvovia.tenk.store.TeamStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class Team extends AbstractUserRecord {

	/**
	 * Timestamp of the last member refresh, compared against the fifteen-minute window in
	 * needsToRefreshMembers; it is set only from outside this class.
	 */
	private Date lastRefreshedAt;

	private String name;
	private String rankGroup;
	private String nameGroup;
	private String motto;

	private Integer rank;
	private Float score;

	private Integer totalHighLevels;
	private Integer totalMediumLevels;
	private Integer totalLowLevels;

	private Float averageSteps;
	private Float averageTokens;

	private List<TeamMember> teamMembers;

	/**
	 * Starting from the inherited MISSING_DATE rather than null means needsToRefreshMembers always
	 * has a date to pass to Utilities.olderThan.
	 */
	public Team() {
		lastRefreshedAt = MISSING_DATE;
	}

	// Properties
	// ----------------
	public void setName(String name) {
		(this.name) = name;
	}

	public String getName() {
		return name;
	}

	public String getRankGroup() {
		return rankGroup;
	}

	public void setRankGroup(String rankGroup) {
		this.rankGroup = rankGroup;
	}

	public String getNameGroup() {
		return nameGroup;
	}

	public void setNameGroup(String nameGroup) {
		this.nameGroup = nameGroup;
	}

	public String getMotto() {
		return motto;
	}

	public void setMotto(String motto) {
		this.motto = motto;
	}

	public Integer getRank() {
		return rank;
	}

	public void setRank(Integer rank) {
		this.rank = rank;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public Integer getTotalHighLevels() {
		return totalHighLevels;
	}

	public void setTotalHighLevels(Integer totalHighLevels) {
		this.totalHighLevels = totalHighLevels;
	}

	public Integer getTotalMediumLevels() {
		return totalMediumLevels;
	}

	public void setTotalMediumLevels(Integer totalMediumLevels) {
		this.totalMediumLevels = totalMediumLevels;
	}

	public Integer getTotalLowLevels() {
		return totalLowLevels;
	}

	public void setTotalLowLevels(Integer totalLowLevels) {
		this.totalLowLevels = totalLowLevels;
	}

	// Team Members
	// ----------------
	public Date getLastRefreshedAt() {
		return lastRefreshedAt;
	}

	public void setLastRefreshedAt(Date lastRefreshedAt) {
		this.lastRefreshedAt = lastRefreshedAt;
	}

	/**
	 * Passes lastRefreshedAt and the fifteen-minute constant to Utilities.olderThan, so the
	 * refresh window for members is fixed here and cannot be set per team.
	 */
	public Boolean needsToRefreshMembers() {
		return Utilities.olderThan(lastRefreshedAt, Utilities.FIFTEEN_MINUTES);
	}

	/**
	 * Reads only the field and never triggers the lazy load in getTeamMembers, so it returns false
	 * until a list has been loaded or set.
	 */
	public Boolean isTeamMembersListReconcilable() {
		return (teamMembers != null && teamMembers instanceof ReconcilableList<?>);
	}

	public List<TeamMember> getTeamMembers() {
		if (teamMembers == null) {
			// The query runs only while the field is null, and getId() must be non-null because
			// toString is called on it. setTeamMembers(null) forces a reload on the next call.
			teamMembers = TeamMemberStore.instance().selectAllByColumn(TenkApplication.instance(), "team_id",
					this.getId().toString());
		}
		return teamMembers;
	}

	/**
	 * The given list is stored as is, so a ReconcilableList passed here makes
	 * isTeamMembersListReconcilable true.
	 */
	public void setTeamMembers(List<TeamMember> teamMembers) {
		this.teamMembers = teamMembers;
	}

	/**
	 * Returns each member's full name with email, not bare addresses. For example, with members
	 * whose user ids are 1, 2 and 3, passing 2 gives two entries. Passing null excludes no one,
	 * because Long.equals(null) is false.
	 */
	public String[] getTeamMemberEmailsWithout(Long memberUserId) {
		List<String> emailsList = new ArrayList<String>();
		for (TeamMember member : getTeamMembers()) {
			// Throws NullPointerException if any member's user id is null.
			if (!member.getMemberUserId().equals(memberUserId)) {
				emailsList.add(member.getFullNameWithEmail());
			}
		}
		return emailsList.toArray(new String[emailsList.size()]);
	}

	/**
	 * Ties this record to the singleton TeamStore, so generic code in the base record saves and
	 * loads teams through it.
	 */
	@Override
	public AbstractUserStore<Team> getStore() {
		return TeamStore.instance();
	}

	public Float getAverageSteps() {
		return averageSteps;
	}

	public void setAverageSteps(Float averageSteps) {
		this.averageSteps = averageSteps;
	}

	public Float getAverageTokens() {
		return averageTokens;
	}

	public void setAverageTokens(Float averageTokens) {
		this.averageTokens = averageTokens;
	}
}
