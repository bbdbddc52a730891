/*
 * Stores a user's daily activity entries in SQLite and answers aggregate questions about them:
 * logging completeness, step and minute totals, level counts, token counts and map distance. The
 * column list, the row reader and the statement binder must all keep the same column order,
 * because the inherited store code pairs them by position. Simple lookups go through the inherited
 * SQL helpers. The aggregate methods open their own Database, run a raw query while holding the
 * lock on AbstractStore.class, and close the cursor and then the database in a finally block. A
 * single instance is shared through instance().
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;

import java.util.Date;
import java.util.List;

public class EntryStore extends AbstractUserStore<Entry> {

	private static final String TAG = EntryStore.class.getSimpleName();
	
	/**
	 * Column order here sets the read order in mapRemainingFields and the bind order in
	 * bindRemainingParameters; a new column has to be added at the same position in all three.
	 * logged_on holds epoch milliseconds, and is_logged holds 1 for true.
	 */
	private static final String COLUMNS = "user_id NUMBER, logged_on NUMBER, is_logged NUMBER, entry_group STRING, exercise_minutes NUMBER, capped_exercise_minutes NUMBER, exercise_steps NUMBER, capped_exercise_steps NUMBER, level_earned STRING, map_id NUMBER, notes STRING";
	private static final String DEFAULT_ORDER = "logged_on ASC";
	
	@Override
	protected Entry instantiate() {
		return new Entry();
	}
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected String getOrderByClause() {
		return DEFAULT_ORDER;
	}
	
	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
		
	private static final EntryStore INSTANCE = new EntryStore();
	
	private EntryStore() {}
	
	public static EntryStore instance() {
		return INSTANCE;
	}

	@Override
	protected int mapRemainingFields(Cursor c, int index, Entry entry) {
		entry.setUserId(c.getLong(index++));
		entry.setLoggedOn(new Date(c.getLong(index++)));
		entry.setIsLogged(c.getInt(index++) == 1 ? true : false);
		entry.setGroup(c.getString(index++));
		entry.setExerciseMinutes(c.getInt(index++));
		entry.setCappedExerciseMinutes(c.getInt(index++));
		entry.setExerciseSteps(c.getInt(index++));
		entry.setCappedExerciseSteps(c.getInt(index++));
		entry.setLevelEarned(c.getString(index++));
		entry.setMapId(c.getLong(index++));
		entry.setNotes(c.getString(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement,
			int index, Entry entry) {
		bindLongOrNull(statement, index++, entry.getUserId());
		bindDateOrNull(statement, index++, entry.getLoggedOn());
		bindBoolean(statement, index++, entry.getIsLogged());
		bindStringOrNull(statement, index++, entry.getGroup());
		bindIntegerOrNull(statement, index++, entry.getExerciseMinutes());
		bindIntegerOrNull(statement, index++, entry.getCappedExerciseMinutes());
		bindIntegerOrNull(statement, index++, entry.getExerciseSteps());
		bindIntegerOrNull(statement, index++, entry.getCappedExerciseSteps());
		bindStringOrNull(statement, index++, entry.getLevelEarned());
		bindLongOrNull(statement, index++, entry.getMapId());
		bindStringOrNull(statement, index++, entry.getNotes());
		return index;
	}
	
	private static final String NOT_LOGGED_UNTIL_TODAY_SQL = "where user_id = ? and logged_on <= ?"
			+ " and (is_logged = 0 or is_logged isnull)";
	public Boolean isAllDaysLogged(Context ctx, User user) {
		// logged_on holds epoch milliseconds, so the bound is now in milliseconds as well.
		String today = String.valueOf(new Date().getTime());
		// Counts this user's entries up to now that are not marked logged, treating 0 and NULL
		// alike, and reports true only when that count is zero.
		return countBySQL(ctx, NOT_LOGGED_UNTIL_TODAY_SQL, new String[] {user.getId().toString(), today}) == 0;
	}
	
	private static final String FIRST_ENTRY_SQL = "where user_id = ?"
			+ " order by logged_on ASC";
	
	/**
	 * Returns the user's earliest entry, since rows are sorted by logged_on ascending and only the
	 * first one is taken.
	 */
	public Entry getFirstEntry(Context ctx, User user) {
		return selectFirstBySQL(ctx, FIRST_ENTRY_SQL, new String[] {user.getId().toString()});
	}
	
	private static final String UNTIL_DATE_SQL = "where user_id = ? and logged_on <= ?"
			+ " order by logged_on DESC";
	/**
	 * Returns entries up to and including toDate, newest first, and attaches the given user to
	 * each one so callers need not load it again.
	 */
	public List<Entry> selectAllUntilDate(Context ctx, User user, Date toDate) {
		List<Entry> entries = selectAllBySQL(ctx, UNTIL_DATE_SQL, new String[] {user.getId().toString(), ""+toDate.getTime()});
		setUser(entries, user);
		return entries;
	}
	
	private static final String EARNED_SQL = "select total(exercise_steps)" +
	" from entries where user_id = ?";
	/**
	 * Sums exercise_steps over all of the user's entries. SQLite's total() returns 0.0 rather than
	 * NULL when there are no rows, and getLong drops any fraction. Holding the shared
	 * AbstractStore.class lock keeps this raw query from running alongside other store queries
	 * that take the same lock.
	 */
	public long selectTotalWithLevelEarned(Context ctx, User user) {
		synchronized (AbstractStore.class) {
			Database database = new Database(ctx);
			Cursor c = null;
			try {
				Log.d(TAG, EARNED_SQL);
				c = database.getReadableDatabase().rawQuery(EARNED_SQL, new String[]{user.getId().toString()});
				if (c.moveToFirst()) {
					return c.getLong(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
				database.close();
			}
		}
		return 0;
	}
	
	private static final String STATS_SQL = "select sum(case when level_earned='" + Entry.LOW + 
			"' then 1 else 0 end), sum(case when level_earned='" + Entry.MEDIUM + 
			"' then 1 else 0 end), sum(case when level_earned='" + Entry.HIGH + 
			"' then 1 else 0 end), sum(MINUTES_OR_STEPS) from entries where user_id = ?";

	/**
	 * Returns six values: [0..2] are the counts of LOW, MEDIUM and HIGH levels, [3] weights them
	 * 1, 2 and 3 (4 low, 2 medium and 1 high give 4+4+3=11), [4] is the sum of minutes or steps,
	 * and [5] is the team score. Values that are never filled stay at 0.
	 */
	public Float[] getStats(Context ctx, User user) {
		Float[] stats = new Float[] {0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
		synchronized (AbstractStore.class) {
			Database database = new Database(ctx);
			Cursor c = null;
			try {
				// Column names cannot be bound as parameters, so the placeholder is swapped
				// textually for one of two fixed column names, chosen by whether the user tracks
				// minutes.
				String sql = STATS_SQL.replace("MINUTES_OR_STEPS", user.isTrackingMinutes() ? "exercise_minutes" : "exercise_steps");
				
				Log.d(TAG, sql);
				c = database.getReadableDatabase().rawQuery(sql, new String[]{user.getId().toString()});
				// An aggregate query without GROUP BY yields one row, so this loop body runs once.
				if (c.moveToFirst()) {
					do {
						stats[0] = c.getFloat(0);
						stats[1] = c.getFloat(1);
						stats[2] = c.getFloat(2);
						stats[3] = stats[0] + stats[1] * 2 + stats[2] * 3;	
						stats[4] = c.getFloat(3);
						
						if (user.hasTeam()) {
							// The team lookup runs while the lock is still held; Java monitors are
							// reentrant, so a nested call on the same thread that takes the same
							// lock does not block.
							Team myTeam = TeamStore.instance().selectMyTeamForUser(ctx, user);
							if (myTeam != null) {
								stats[5] = myTeam.getScore();
							}
						}
						
					} while(c.moveToNext());
				}
			} finally {
				if (c != null) {
					c.close();
				}
				database.close();
			}
		}
		return stats;
	}
	
	private static final String DISTANCE_ON_MAP = "select sum(capped_exercise_steps) from entries where user_id = ? and map_id = ?";
	
	/**
	 * Sums capped_exercise_steps for this user on the map, matched through the map's remote row
	 * id, then scales by the promotion's milesToSteps factor; for example 5000 steps times 0.0005
	 * gives 2.5.
	 */
	public Float getDistanceOnMap(Context ctx, User user, Map map) {
		Float value = 0.0f;
		synchronized (AbstractStore.class) {
			Database database = new Database(ctx);
			Cursor c = null;
			try {
				
				c = database.getReadableDatabase().rawQuery(DISTANCE_ON_MAP, new String[]{user.getId().toString(), map.getRemoteRowId().toString()});
				if (c.moveToFirst()) {
					value = c.getFloat(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
				database.close();
			}
		}
		Log.e(TAG, "User is: " + user.getRemoteRowId());
		Log.e(TAG, "Current Trail is: " + map.getRemoteRowId());
		Log.e(TAG, "Steps on current trail: " + value);
		Log.e(TAG, "Total distance: " + value * user.getPromotion().getMilesToSteps());
		return value * user.getPromotion().getMilesToSteps();
	}
	
	/**
	 * Runs any query whose only placeholder is the user id and returns its first column as an int,
	 * or 0 when no row comes back.
	 */
	public int getStat(Context ctx, User user, String sql) {
		synchronized (AbstractStore.class) {
			Database database = new Database(ctx);
			Cursor c = null;
			try {
				Log.d(TAG, sql);
				c = database.getReadableDatabase().rawQuery(sql, new String[]{user.getId().toString()});
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
				database.close();
			}
		}
		return 0;
	}
	
	private static final String TOTAL_STEPS_SQL = "select sum(exercise_steps) from entries where user_id = ?";
	public int getTotalSteps(Context ctx, User user) {
		return getStat(ctx, user, TOTAL_STEPS_SQL);
	}
	
	/**
	 * Divides total steps by the number of entries with more than zero steps, so zero-step days do
	 * not pull the average down. Both sums are integers, so SQLite truncates the result: 25000
	 * over 3 days gives 8333.
	 */
	private static final String AVERAGE_STEPS_SQL = "select sum(exercise_steps)/sum(case when exercise_steps > 0 then 1 else 0 end)" + 
			" from entries where user_id = ?";
	public int getAverageSteps(Context ctx, User user) {
		return getStat(ctx, user, AVERAGE_STEPS_SQL);
	}
	
	private static final String TODAYS_STEPS = "select exercise_steps from entries where user_id = ?" + 
			" and logged_on <= ? order by logged_on DESC";
	/**
	 * Takes the newest entry at or before now, which selectAllUntilDate puts first, and returns
	 * its steps; with no entries the result is 0.
	 */
	public int getTodaysSteps(Context ctx, User user) {
		List<Entry> entries = selectAllUntilDate(ctx, user, new Date());
		int stat = 0;
		if (entries.size() > 0) {
			stat = entries.get(0).getExerciseSteps();
		}
		return stat;
	}

	private static final String TOTAL_TOKENS = "select sum(case when exercise_steps >= ? then 1 else 0 end)" + 
			" from entries where user_id = ?";
	/**
	 * Counts the entries whose steps reach the threshold; with a threshold of 10000, entries of
	 * 12000, 9000 and 10000 give 2. The argument array lists the threshold before the user id
	 * because that is the order of the placeholders.
	 */
	public int getTotalTokens(Context ctx, User user, int stepsForToken) {
		synchronized (AbstractStore.class) {
			Database database = new Database(ctx);
			Cursor c = null;
			try {
				Log.d(TAG, TOTAL_TOKENS);
				c = database.getReadableDatabase().rawQuery(TOTAL_TOKENS, new String[]{stepsForToken + "", user.getId().toString()});
				if (c.moveToFirst()) {
					return c.getInt(0);
				}
			} finally {
				if (c != null) {
					c.close();
				}
				database.close();
			}
		}
		return 0;
	}
}
