/*
 * Stores a user's profile and tracking choice, the ids of their map and team, and per-data-set
 * sync timestamps with success flags. Its device, map and promotion are loaded lazily from their
 * stores and cached in fields. Each needsToUpdate* method passes one timestamp, its interval and
 * its success flag to the shared needsToUpdate helper. A failed refresh switches that data set to
 * the three-minute retry threshold. Every timestamp starts at the epoch and every flag starts
 * false, so a new user takes the failure branch for all data sets until a refresh is recorded.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.Utilities;
import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.DeviceStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.store.PromotionStore;
import com.selvovia.tenk.store.UserStore;

import java.util.Date;
import java.util.List;

public class User extends AbstractRecord {

	public static String TRACK_STEPS = "Steps";
	public static String TRACK_MINUTES = "Minutes";

	/**
	 * The epoch, used as the starting value for every last*Update field so each has a date to
	 * compare before its first sync.
	 */
	private static final Date NEVER = new Date(0);
	
	private Long mapId;
	private Long teamId;

	private String email;
	private String photoPath;

	private String firstName;
	private String lastName;
	private Float distanceTraveled;

	private boolean needsToCompleteEval;
	private String whatToTrack;
	private boolean isOptedOutOfSingleDayLimit = false;
	private boolean automaticLogging = false;

    private Integer averageExerciseSteps;


	/**
	 * Entries and teams use the fifteen-minute interval. User, activities, tips, maps,
	 * destinations and recipes use twenty-four hours.
	 */
	private Date lastActivitiesUpdate = NEVER;
	private Date lastTipsUpdate = NEVER;
	private Date lastEntriesUpdate = NEVER;
	private Date lastDestinationsUpdate = NEVER;
	private Date lastTeamsUpdate = NEVER;
	private Date lastRecipesUpdate = NEVER;

	private Date lastMapsUpdate = NEVER;
	private Date lastUserUpdate = NEVER;

	/**
	 * Boxed flags, so needsToUpdate throws on unboxing if a setter is given null.
	 */
	private Boolean lastUserUpdateSucceeded = false;
	private Boolean lastActivitiesUpdateSucceeded = false;
	private Boolean lastTipsUpdateSucceeded = false;
	private Boolean lastEntriesUpdateSucceeded = false;
	private Boolean lastMapsUpdateSucceeded = false;
	private Boolean lastDestinationsUpdateSucceeded = false;
	private Boolean lastTeamsUpdateSucceeded = false;
	private Boolean lastRecipesUpdateSucceeded = false;

	private Device device;
	private Map map;
	private Promotion promotion;

	public User() {}

	/**
	 * The device is looked up by "user_id". If the store returns null, the field stays null and
	 * the query runs again on every call.
	 */
	public Device getDevice() {
		if (device == null) {
			device = DeviceStore.instance().selectByColumn(TenkApplication.instance(), "user_id", getId().toString());
		}
		return device;
	}

	/**
	 * Treats null, zero and negative ids all as "no map".
	 */
	public Boolean hasMap() {
		return mapId != null && mapId > 0;
	}

	/**
	 * Looks up the map by both user and remote row id, so a map whose row id matches but belongs
	 * to another user is not returned. When hasMap is false it returns null and ignores any cached
	 * map.
	 */
	public Map getMap() {
		if (hasMap()) {
			if (map == null) {
				map = MapStore.instance().selectByColumns(TenkApplication.instance(), new String[] { "user_id",
						"remote_row_id" }, new String[] { getId().toString(), mapId.toString() });
			}
			return map;
		}
		return null;
	}

	/**
	 * Keeps mapId equal to the map's remote row id, so getMap returns this object and does not
	 * query again.
	 */
	public void setMap(Map map) {
		if (map == null) {
			mapId = null;
			this.map = null;
		} else {
			mapId = map.getRemoteRowId();
			this.map = map;
		}
	}

	public Long getMapId() {
		return mapId;
	}

	public void setMapId(Long mapId) {
		// The cache is cleared only when the id changes or is null. For example, with mapId 5
		// cached, setMapId(5) keeps the map and setMapId(7) drops it, so the next getMap reloads.
		if (mapId == null || !mapId.equals(this.mapId)) {
			map = null;
		}
		this.mapId = mapId;
	}

	/**
	 * Picks the first promotion the store returns for this user. The store result must be
	 * non-null, since isEmpty is called on it.
	 */
	public Promotion getPromotion() {
		if (promotion == null) {
			List<Promotion> promotions = PromotionStore.instance().selectAllByColumn(TenkApplication.instance(),
					"user_id", getId().toString());
			// With no rows, the field stays null, so every later call queries the store again.
			if (!promotions.isEmpty()) {
				promotion = promotions.get(0);
			}
		}
		return promotion;
	}

	public void setPromotion(Promotion promotion) {
		this.promotion = promotion;
	}

	/**
	 * Uses the same positive-id rule as hasMap.
	 */
	public Boolean hasTeam() {
		return teamId != null && teamId > 0;
	}

	public Long getTeamId() {
		return teamId;
	}

	public void setTeamId(Long teamId) {
		this.teamId = teamId;
	}

	// Properties
	// ----------------
	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setPhotoPath(String photoPath) {
		this.photoPath = photoPath;
	}

	public String getPhotoPath() {
		return photoPath;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getFullName() {
		return Utilities.fullName(this.firstName, this.lastName);
	}

	public Float getDistanceTraveled() {
		return distanceTraveled;
	}

	public void setDistanceTraveled(Float distanceTraveled) {
		this.distanceTraveled = distanceTraveled;
	}

	public void setNeedsToCompleteEval(boolean needsToCompleteEval) {
		this.needsToCompleteEval = needsToCompleteEval;
	}

	public boolean getNeedsToCompleteEval() {
		return this.needsToCompleteEval;
	}

	/**
	 * Compares against the constant, so a null whatToTrack gives false and does not throw.
	 */
	public Boolean isTrackingSteps() {
		return TRACK_STEPS.equals(whatToTrack);
	}

	public Boolean isTrackingMinutes() {
		return TRACK_MINUTES.equals(whatToTrack);
	}

	public String getWhatToTrack() {
		return whatToTrack;
	}

	public void setWhatToTrack(String whatToTrack) {
		this.whatToTrack = whatToTrack;
	}

	public void setIsOptOutOfSingleDayLimit(boolean isOptedOutOfSingleDayLimit) {
		this.isOptedOutOfSingleDayLimit = isOptedOutOfSingleDayLimit;
	}

	public boolean getIsOptedOutOfSingleDayLimit() {
		return isOptedOutOfSingleDayLimit;
	}

	// After a failed refresh, retry sooner than the regular interval
	private Boolean needsToUpdate(Date lastRefresh, Long interval, Boolean lastRefreshSucceeded) {
		// Example for entries: after a success the threshold passed to olderThan is
		// FIFTEEN_MINUTES, and after a failure it is THREE_MINUTES.
		if (!lastRefreshSucceeded) {
			return Utilities.olderThan(lastRefresh, Utilities.THREE_MINUTES);
		} else {
			return Utilities.olderThan(lastRefresh, interval);
		}
	}

	/**
	 * Each needsToUpdate* method pairs its own timestamp and flag, so a failure in one data set
	 * does not shorten the threshold of the others.
	 */
	public Boolean needsToUpdateUser() {
		return needsToUpdate(lastUserUpdate, Utilities.TWENTY_FOUR_HOURS, lastUserUpdateSucceeded);
	}

	public Date getLastUserUpdate() {
		return lastUserUpdate;
	}

	public void setLastUserUpdate(Date lastUserUpdate) {
		this.lastUserUpdate = lastUserUpdate;
	}

	public Boolean needsToUpdateActivities() {
		return needsToUpdate(lastActivitiesUpdate, Utilities.TWENTY_FOUR_HOURS, lastActivitiesUpdateSucceeded);
	}

	public Date getLastActivitiesUpdate() {
		return lastActivitiesUpdate;
	}

	public void setLastActivitiesUpdate(Date lastActivitiesUpdate) {
		this.lastActivitiesUpdate = lastActivitiesUpdate;
	}

	public Boolean needsToUpdateTips() {
		return needsToUpdate(lastTipsUpdate, Utilities.TWENTY_FOUR_HOURS, lastTipsUpdateSucceeded);
	}

	public Date getLastTipsUpdate() {
		return lastTipsUpdate;
	}

	public void setLastTipsUpdate(Date lastTipsUpdate) {
		this.lastTipsUpdate = lastTipsUpdate;
	}

	public Boolean needsToUpdateEntries() {
		return needsToUpdate(lastEntriesUpdate, Utilities.FIFTEEN_MINUTES, lastEntriesUpdateSucceeded);
	}

	public Date getLastEntriesUpdate() {
		return lastEntriesUpdate;
	}

	public void setLastEntriesUpdate(Date lastEntriesUpdate) {
		this.lastEntriesUpdate = lastEntriesUpdate;
	}

	public Boolean needsToUpdateMaps() {
		return needsToUpdate(lastMapsUpdate, Utilities.TWENTY_FOUR_HOURS, lastMapsUpdateSucceeded);
	}

	public Date getLastMapsUpdate() {
		return lastMapsUpdate;
	}

	public void setLastMapUpdate(Date lastMapsUpdate) {
		this.lastMapsUpdate = lastMapsUpdate;
	}

	public Boolean needsToUpdateDestinations() {
		return needsToUpdate(lastDestinationsUpdate, Utilities.TWENTY_FOUR_HOURS, lastDestinationsUpdateSucceeded);
	}

	public Date getLastDestinationsUpdate() {
		return lastDestinationsUpdate;
	}

	public void setLastDestinationsUpdate(Date lastDestinationsUpdate) {
		this.lastDestinationsUpdate = lastDestinationsUpdate;
	}

	public Boolean needsToUpdateTeams() {
		return needsToUpdate(lastTeamsUpdate, Utilities.FIFTEEN_MINUTES, lastTeamsUpdateSucceeded);
	}

	public Date getLastTeamsUpdate() {
		return lastTeamsUpdate;
	}

	public void setLastTeamsUpdate(Date lastTeamsUpdate) {
		this.lastTeamsUpdate = lastTeamsUpdate;
	}

	public Boolean needsToUpdateRecipes() {
		return needsToUpdate(lastRecipesUpdate, Utilities.TWENTY_FOUR_HOURS, lastRecipesUpdateSucceeded);
	}

	public Date getLastRecipesUpdate() {
		return lastRecipesUpdate;
	}

	public void setLastRecipesUpdate(Date lastRecipesUpdate) {
		this.lastRecipesUpdate = lastRecipesUpdate;
	}

	public Boolean getLastUserUpdateSucceeded() {
		return this.lastUserUpdateSucceeded;
	}

	public void setLastUserUpdateSucceeded(Boolean lastUserUpdateSucceeded) {
		this.lastUserUpdateSucceeded = lastUserUpdateSucceeded;
	}

	public Boolean getLastActivitiesUpdateSucceeded() {
		return this.lastActivitiesUpdateSucceeded;
	}

	public void setLastActivitiesUpdateSucceeded(Boolean lastActivitiesUpdateSucceeded) {
		this.lastActivitiesUpdateSucceeded = lastActivitiesUpdateSucceeded;
	}

	public Boolean getLastTipsUpdateSucceeded() {
		return this.lastTipsUpdateSucceeded;
	}

	public void setLastTipsUpdateSucceeded(Boolean lastTipsUpdateSucceeded) {
		this.lastTipsUpdateSucceeded = lastTipsUpdateSucceeded;
	}

	public Boolean getLastEntriesUpdateSucceeded() {
		return this.lastEntriesUpdateSucceeded;
	}

	public void setLastEntriesUpdateSucceeded(Boolean lastEntriesUpdateSucceeded) {
		this.lastEntriesUpdateSucceeded = lastEntriesUpdateSucceeded;
	}

	public Boolean getLastDestinationsUpdateSucceeded() {
		return this.lastDestinationsUpdateSucceeded;
	}

	public void setLastDestinationsUpdateSucceeded(Boolean lastDestinationsUpdateSucceeded) {
		this.lastDestinationsUpdateSucceeded = lastDestinationsUpdateSucceeded;
	}

	public Boolean getLastTeamsUpdateSucceeded() {
		return this.lastTeamsUpdateSucceeded;
	}

	public void setLastTeamsUpdateSucceeded(Boolean lastTeamsUpdateSucceeded) {
		this.lastTeamsUpdateSucceeded = lastTeamsUpdateSucceeded;
	}

	public Boolean getLastRecipesUpdateSucceeded() {
		return this.lastRecipesUpdateSucceeded;
	}

	public void setLastRecipesUpdateSucceeded(Boolean lastRecipesUpdateSucceeded) {
		this.lastRecipesUpdateSucceeded = lastRecipesUpdateSucceeded;
	}

	public Boolean getLastMapsUpdateSucceeded() {
		return this.lastMapsUpdateSucceeded;
	}

	public void setLastMapsUpdateSucceeded(Boolean lastMapsUpdateSucceeded) {
		this.lastMapsUpdateSucceeded = lastMapsUpdateSucceeded;
	}

	/**
	 * Returns true only when the team belongs to this user and its remote row id equals this
	 * user's teamId. A null team or a null teamId gives false.
	 */
	public Boolean isMyTeam(Team team) {
		if (this.teamId != null && team != null) {
			// team.getUserId() must be non-null, or equals throws NullPointerException.
			return team.getUserId().equals(getId()) && this.teamId.equals(team.getRemoteRowId());
		} else {
			return false;
		}
	}

	/**
	 * Ties this record to the singleton UserStore for the base record's save and load operations.
	 */
	@Override
	public AbstractStore<User> getStore() {
		return UserStore.instance();
	}

	public boolean isAutomaticLogging() {
		return automaticLogging;
	}

	public void setAutomaticLogging(boolean automaticLogging) {
		this.automaticLogging = automaticLogging;
	}

    public Integer getAverageExerciseSteps() {
    	return averageExerciseSteps;
    }

    public void setAverageExerciseSteps(Integer averageExerciseSteps) {
    	this.averageExerciseSteps = averageExerciseSteps;
    }

}
