package com.selvovia.tenk.model;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.TeamMemberStore;

/**
 * A member of a team. memberUserId is the member's server user id; teamId is the local team row.
 */
public class TeamMember extends AbstractUserRecord {

	private Long memberUserId;
	private Long teamId;

	private String firstName;
	private String lastName;
	private String email;
	private String photoPath;

	private Integer totalHighLevels;
	private Integer totalMediumLevels;
	private Integer totalLowLevels;
	private Integer averageExercise;
	private Integer totalTokens;

	public Long getMemberUserId() {
		return memberUserId;
	}

	public void setMemberUserId(Long memberUserId) {
		this.memberUserId = memberUserId;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getFullName() {
		return Utilities.fullName(firstName, lastName);
	}

	public String getFullNameWithEmail() {
		return Utilities.fullNameWithEmail(firstName, lastName, email);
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

	public Integer getAverageExercise() {
		return averageExercise;
	}

	public void setAverageExercise(Integer averageExercise) {
		this.averageExercise = averageExercise;
	}

	public Integer getTotalTokens() {
		return totalTokens;
	}

	public void setTotalTokens(Integer totalTokens) {
		this.totalTokens = totalTokens;
	}

	@Override
	public AbstractUserStore<TeamMember> getStore() {
		return TeamMemberStore.instance();
	}
}
