package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.User;

import java.util.Date;
import java.util.List;

/**
 * Singleton store for users. Dates are epoch ms and flags 1/0. A NULL id column reads back as 0,
 * which User treats as "no map" / "no team".
 */
public class UserStore extends AbstractStore<User> {

	@Override
	protected User instantiate() {
		return new User();
	}

	/**
	 * Column order must match mapRemainingFields and bindRemainingParameters.
	 */
	private static final String COLUMNS = "map_id NUMBER, team_id NUMBER, email TEXT, photo_path TEXT, first_name TEXT, last_name TEXT, distance_traveled NUMBER, "
			+ "needs_to_complete_eval NUMBER, what_to_track TEXT, is_opted_out_of_single_day_limit NUMBER, "
			+ "last_user_update NUMBER, last_activities_update NUMBER, last_tips_update NUMBER, last_entries_update NUMBER, "
			+ "last_destinations_update NUMBER, last_teams_update NUMBER, last_recipes_update NUMBER, last_maps_update NUMBER, "
			+ "last_user_update_succeeded NUMBER, last_activities_update_succeeded NUMBER, last_tips_update_succeeded NUMBER, "
			+ "last_entries_update_succeeded NUMBER, last_destinations_update_succeeded NUMBER, last_teams_update_succeeded NUMBER, "
			+ "last_recipes_update_succeeded NUMBER, last_maps_update_succeeded NUMBER, automatic_logging NUMBER, average_exercise_steps NUMBER";

	private static final String TAG = UserStore.class.getSimpleName();

	private static final UserStore INSTANCE = new UserStore();

	@Override
	protected String getColumns() {
		return COLUMNS;
	}

	private UserStore() {
	}

	public static UserStore instance() {
		return INSTANCE;
	}

	/**
	 * All users, with the active one (if any) moved to index 0.
	 */
	public List<User> selectAllWithActiveOnTop(Context context) {
		List<User> users = selectAll(context);
		int i = users.indexOf(TenkApplication.instance().getCurrentUser());
		if (i > 0) {
			users.add(0, users.remove(i));
		}
		return users;
	}

	@Override
	protected int mapRemainingFields(Cursor cursor, int index, User obj) {
		obj.setMapId(cursor.getLong(index++));
		obj.setTeamId(cursor.getLong(index++));
		obj.setEmail(cursor.getString(index++));
		obj.setPhotoPath(cursor.getString(index++));
		obj.setFirstName(cursor.getString(index++));
		obj.setLastName(cursor.getString(index++));
		obj.setDistanceTraveled(cursor.getFloat(index++));
		obj.setNeedsToCompleteEval(cursor.getInt(index++) == 1);
		obj.setWhatToTrack(cursor.getString(index++));
		obj.setIsOptOutOfSingleDayLimit(cursor.getInt(index++) == 1);
		obj.setLastUserUpdate(new Date(cursor.getLong(index++)));
		obj.setLastActivitiesUpdate(new Date(cursor.getLong(index++)));
		obj.setLastTipsUpdate(new Date(cursor.getLong(index++)));
		obj.setLastEntriesUpdate(new Date(cursor.getLong(index++)));
		obj.setLastDestinationsUpdate(new Date(cursor.getLong(index++)));
		obj.setLastTeamsUpdate(new Date(cursor.getLong(index++)));
		obj.setLastRecipesUpdate(new Date(cursor.getLong(index++)));
		obj.setLastMapUpdate(new Date(cursor.getLong(index++)));
		obj.setLastUserUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastActivitiesUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastTipsUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastEntriesUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastDestinationsUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastTeamsUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastRecipesUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setLastMapsUpdateSucceeded(cursor.getInt(index++) == 1);
		obj.setAutomaticLogging(cursor.getInt(index++) == 1);
		obj.setAverageExerciseSteps(cursor.getInt(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement, int index, User obj) {
		bindLongOrNull(statement, index++, obj.getMapId());
		bindLongOrNull(statement, index++, obj.getTeamId());
		bindStringOrNull(statement, index++, obj.getEmail());
		bindStringOrNull(statement, index++, obj.getPhotoPath());
		bindStringOrNull(statement, index++, obj.getFirstName());
		bindStringOrNull(statement, index++, obj.getLastName());
		bindFloatOrNull(statement, index++, obj.getDistanceTraveled());
		bindBoolean(statement, index++, obj.getNeedsToCompleteEval());
		bindStringOrNull(statement, index++, obj.getWhatToTrack());
		bindBoolean(statement, index++, obj.getIsOptedOutOfSingleDayLimit());
		bindDateOrNull(statement, index++, obj.getLastUserUpdate());
		bindDateOrNull(statement, index++, obj.getLastActivitiesUpdate());
		bindDateOrNull(statement, index++, obj.getLastTipsUpdate());
		bindDateOrNull(statement, index++, obj.getLastEntriesUpdate());
		bindDateOrNull(statement, index++, obj.getLastDestinationsUpdate());
		bindDateOrNull(statement, index++, obj.getLastTeamsUpdate());
		bindDateOrNull(statement, index++, obj.getLastRecipesUpdate());
		bindDateOrNull(statement, index++, obj.getLastMapsUpdate());
		bindBoolean(statement, index++, obj.getLastUserUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastActivitiesUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastTipsUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastEntriesUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastDestinationsUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastTeamsUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastRecipesUpdateSucceeded());
		bindBoolean(statement, index++, obj.getLastMapsUpdateSucceeded());
		bindBoolean(statement, index++, obj.isAutomaticLogging());
		bindIntegerOrNull(statement, index++, obj.getAverageExerciseSteps());
		return index;
	}

}
