/*
 * User-linked stored record of program settings. It holds names, a subdomain, a photo path,
 * feature flags, step and minute thresholds for the Low, Medium and High levels, a single-day
 * limit and a miles-to-steps factor. Entry.calculateStatus reads the thresholds to grade a count.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.PromotionStore;

public class Promotion extends AbstractUserRecord {
	
	private String promotionName;
	private String programName;
	private String subdomain;
	private String photoPath;
	/**
	 * Feature flags are Boolean objects and stay null until set, so callers must handle null as
	 * well as true and false.
	 */
	private Boolean hasRecipes;
    private Boolean hasTeamCompetition;
	/**
	 * Entry.calculateStatus uses the step thresholds when the user is not tracking minutes, and
	 * the minute thresholds when they are. It tests High, then Medium, then Low, and each
	 * threshold it reaches must be non-null, since it is unboxed.
	 */
	private Integer minimumStepsLow;
    private Integer minimumStepsMedium;
    private Integer minimumStepsHigh;
    private Integer minimumMinutesLow;
    private Integer minimumMinutesMedium;
    private Integer minimumMinutesHigh;
    private Integer singleDayLimit;
    private Boolean hasMultiLevelTokens;

    private Float   milesToSteps;

    public Integer getMinimumStepsLow() { return minimumStepsLow; }

    public void setMinimumStepsLow(Integer minimumStepsLow) { this.minimumStepsLow = minimumStepsLow; }

    public Integer getMinimumStepsMedium() {
        return minimumStepsMedium;
    }

    public void setMinimumStepsMedium(Integer minimumStepsMedium) {
        this.minimumStepsMedium = minimumStepsMedium;
    }

    public Integer getMinimumStepsHigh() {
        return minimumStepsHigh;
    }

    public void setMinimumStepsHigh(Integer minimumStepsHigh) {
        this.minimumStepsHigh = minimumStepsHigh;
    }

    public Integer getMinimumMinutesLow() {
        return minimumMinutesLow;
    }

    public void setMinimumMinutesLow(Integer minimumMinutesLow) {
        this.minimumMinutesLow = minimumMinutesLow;
    }

    public Integer getMinimumMinutesMedium() { return minimumMinutesMedium; }

    public void setMinimumMinutesMedium(Integer minimumMinutesMedium) { this.minimumMinutesMedium = minimumMinutesMedium; }

    public Integer getMinimumMinutesHigh() {
        return minimumMinutesHigh;
    }

    public void setMinimumMinutesHigh(Integer minimumMinutesHigh) {
        this.minimumMinutesHigh = minimumMinutesHigh;
    }

    public String getSubdomain() {
		return subdomain;
	}
	
	public void setSubdomain(String subdomain) {
		this.subdomain = subdomain;
	}
	
	public String getPromotionName() {
		return promotionName;
	}
	
	public void setPromotionName(String name) {
		this.promotionName = name;
	}

	public String getProgramName() {
		return programName;
	}

	public void setProgramName(String name) {
		this.programName = name;
	}

	public String getPhotoPath() {
		return photoPath;
	}
	
	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public Boolean getHasRecipes() {
		return hasRecipes;
	}

	public void setHasRecipes(Boolean hasRecipes) {
		this.hasRecipes = hasRecipes;
	}
	
	public Boolean getHasTeamCompetition() {
		return hasTeamCompetition;
	}

	public void setHasTeamCompetition(Boolean hasTeamCompetition) {
		this.hasTeamCompetition = hasTeamCompetition;
	}

	/**
	 * Records of this type are saved and fetched through the PromotionStore singleton.
	 */
	@Override
    public AbstractUserStore<Promotion> getStore() {
        return PromotionStore.instance();
    }

    public Float getMilesToSteps () { return this.milesToSteps; }

    public void setMilesToSteps (Float milesToSteps) { this.milesToSteps = milesToSteps; }

    public Integer getSingleDayLimit() { return this.singleDayLimit; }

    public void setSingleDayLimit(Integer singleDayLimit) { this.singleDayLimit = singleDayLimit; }

    public Boolean getHasMultiLevelTokens() { return this.hasMultiLevelTokens; }

    public void setHasMultiLevelTokens(Boolean multiLevelTokens) { this.hasMultiLevelTokens = multiLevelTokens; }
}
