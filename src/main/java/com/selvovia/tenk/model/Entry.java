/*
 * Stored record of logged exercise, holding minutes and steps, their capped values, notes, an
 * optional map id and the level earned. getStatus turns the saved level string into a STATUS.
 * calculateStatus instead works out a STATUS from a raw count, using the thresholds of the user's
 * promotion in minutes or in steps, depending on what the user tracks.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.EntryStore;

import java.util.Date;

public class Entry extends AbstractUserRecord {

    public static String LEVEL_HIGH = "Gold";
    public static String LEVEL_MEDIUM = "Orange";
    public static String LEVEL_LOW = "Red";

    /**
     * Lower-case level strings that getStatus matches against levelEarned; getStatus does not
     * match the Gold, Orange and Red labels above.
     */
    public static String HIGH = "high";
    public static String MEDIUM = "medium";
    public static String LOW = "low";
    public static String NONE = "none";

    /**
     * Declared from lowest to highest, so ordinal order follows the level.
     */
    public enum STATUS {
        NONE, LOW, MEDIUM, HIGH
    }

	private String levelEarned;
	private String group;
	/**
	 * May be null; getStatus treats null the same as false.
	 */
	private Boolean isLogged;
	private Integer exerciseMinutes;
	private Integer cappedExerciseMinutes;
	private Integer exerciseSteps;
	private Integer cappedExerciseSteps;
	private Date loggedOn;
	private String notes;
	private Long mapId;    // nullable

	
    public String getLevelEarned() {
        return levelEarned;
    }
    
    public void setLevelEarned(String levelEarned) {
        this.levelEarned = levelEarned;
    }
    
    public String getGroup() {
        return group;
    }
    
    public void setGroup(String group) {
        this.group = group;
    }
    
    public Boolean getIsLogged() {
        return isLogged;
    }
    
    public void setIsLogged(Boolean isLogged) {
        this.isLogged = isLogged;
    }
    
    public Integer getExerciseMinutes() {
        return exerciseMinutes;
    }
    
    public void setExerciseMinutes(Integer exerciseMinutes) {
        this.exerciseMinutes = exerciseMinutes;
    }
    
    public Integer getCappedExerciseMinutes() {
        return cappedExerciseMinutes;
    }
    
    public void setCappedExerciseMinutes(Integer cappedExerciseMinutes) {
        this.cappedExerciseMinutes = cappedExerciseMinutes;
    }
    
    public Integer getExerciseSteps() {
        return exerciseSteps;
    }

    public void setExerciseSteps(Integer exerciseSteps) {
        this.exerciseSteps = exerciseSteps;
    }

    public Integer getCappedExerciseSteps() {
        return cappedExerciseSteps;
    }

    public void setCappedExerciseSteps(Integer cappedExerciseSteps) {
        this.cappedExerciseSteps = cappedExerciseSteps;
    }

    public Date getLoggedOn() {
        return loggedOn;
    }
    
    public void setLoggedOn(Date loggedOn) {
        this.loggedOn = loggedOn;
    }

	/**
	 * Returns NONE unless the entry is logged and has a level. For example, a logged entry with
	 * "medium" gives MEDIUM, while a level matching none of the three strings, such as "Gold",
	 * also gives NONE.
	 */
	public STATUS getStatus() {

        if (Boolean.TRUE.equals(getIsLogged()) && getLevelEarned() != null) {

            if (getLevelEarned().equals(Entry.HIGH)) {
                return STATUS.HIGH;
            } else if (getLevelEarned().equals(Entry.MEDIUM)) {
                return STATUS.MEDIUM;
            } else if (getLevelEarned().equals(Entry.LOW)) {
                return STATUS.LOW;
            }

            return STATUS.NONE;
        }
        return STATUS.NONE;
    }

    /**
     * Calculates the status for the number of minutes or steps provided
     * based on the user's promotion settings
     * @param minutesOrSteps  minutesOrSteps to calculate
     * @return Status
     */
    public STATUS calculateStatus(Integer minutesOrSteps) {

        // A missing count yields NONE before the user or promotion is read.
        if (minutesOrSteps == null) {
            return STATUS.NONE;
        }

        // Needs a user with a promotion, and the thresholds for the tracked unit must be set,
        // since they are unboxed to compare. The tests run from High down to Low and return the
        // first level reached: with minute thresholds of 60, 30 and 15, a count of 40 fails High,
        // meets Medium and returns MEDIUM, while 10 returns NONE.
        if (getUser().isTrackingMinutes()) {
            if (minutesOrSteps >= getUser().getPromotion().getMinimumMinutesHigh()) {
                return STATUS.HIGH;
            } else if (minutesOrSteps >= getUser().getPromotion().getMinimumMinutesMedium()) {
                return STATUS.MEDIUM;
            } else if (minutesOrSteps >= getUser().getPromotion().getMinimumMinutesLow()) {
                return STATUS.LOW;
            }
            else {
                return STATUS.NONE;
            }

        }
        else
        {
            // Same order of tests on the step thresholds; with 10000, 7000 and 5000, a count of
            // 8000 returns MEDIUM.
            if (minutesOrSteps >= getUser().getPromotion().getMinimumStepsHigh()) {
                return STATUS.HIGH;
            } else if (minutesOrSteps >= getUser().getPromotion().getMinimumStepsMedium()) {
                return STATUS.MEDIUM;
            } else if (minutesOrSteps >= getUser().getPromotion().getMinimumStepsLow()) {
                return STATUS.LOW;
            }
            else {
                return STATUS.NONE;
            }

        }

    }

	@Override
	public AbstractUserStore<Entry> getStore() {
		return EntryStore.instance();
	}

    public Long getMapId() { return this.mapId;  }

    public void setMapId(Long mapId) { this.mapId = mapId; }

    public String getNotes() { return notes; }

    public void setNotes(String notes) { this.notes = notes; }

}
