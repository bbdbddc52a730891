/*
 * Stores a user's Team objects in SQLite through the AbstractUserStore hooks and orders them by
 * name. mapRemainingFields and bindRemainingParameters walk the thirteen COLUMNS in the same
 * order. They treat score and the two averages as floats and convert last_refreshed_at between a
 * Date and epoch milliseconds. selectMyTeamForUser finds the team whose remote_row_id equals the
 * user's team id.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;

import java.util.Date;

public class TeamStore extends AbstractUserStore<Team>
{
		private static final String TAG = TeamStore.class.getSimpleName();
    private static final TeamStore INSTANCE = new TeamStore();
 
    private static final String COLUMNS =
	    "user_id NUMBER, " +
	    "name TEXT, " +
	    "rank_group TEXT, " +
	    "name_group TEXT, " +
	    "motto TEXT, " +
	    "rank NUMBER, " +
	    "score NUMBER, " +
	    "total_high_levels NUMBER, " +
	    "total_medium_levels NUMBER, " +
	    "total_low_levels NUMBER, " +
	    "last_refreshed_at NUMBER, " +
	    "avg_steps NUMBER, " +
	    "avg_tokens NUMBER" 
	    ;
    
    //expecting 13 columns as per definition
    @Override protected int mapRemainingFields(Cursor cursor, int iterator, Team t)
    {
			t.setUserId(cursor.getLong(iterator++));
			t.setName(cursor.getString(iterator++));
			t.setRankGroup(cursor.getString(iterator++));
			t.setNameGroup(cursor.getString(iterator++));
			t.setMotto(cursor.getString(iterator++));
			t.setRank(cursor.getInt(iterator++));
			// Score and both averages are read with getFloat, so fractional values stored on the
			// bind side come back intact.
			t.setScore(cursor.getFloat(iterator++));
			t.setTotalHighLevels(cursor.getInt(iterator++));
			t.setTotalMediumLevels(cursor.getInt(iterator++));
			t.setTotalLowLevels(cursor.getInt(iterator++));
			// The bind side stores getTime(), so the milliseconds read here rebuild the same
			// instant.
			t.setLastRefreshedAt(new Date(cursor.getLong(iterator++)));
			t.setAverageSteps(cursor.getFloat(iterator++));
			t.setAverageTokens(cursor.getFloat(iterator++));
    	return iterator;
    }
    
    
    @Override protected int bindRemainingParameters(SQLiteStatement statement, int iterator, Team t)
    {
			bindLongOrNull(statement, iterator++, t.getUserId());
	    bindStringOrNull(statement, iterator++, t.getName());
	    bindStringOrNull(statement, iterator++, t.getRankGroup());
	    bindStringOrNull(statement, iterator++, t.getNameGroup());
	    bindStringOrNull(statement, iterator++, t.getMotto());
	    bindIntegerOrNull(statement, iterator++, t.getRank());
	    bindFloatOrNull(statement, iterator++, t.getScore());
	    bindIntegerOrNull(statement, iterator++, t.getTotalHighLevels());
			bindIntegerOrNull(statement, iterator++, t.getTotalMediumLevels());
			bindIntegerOrNull(statement, iterator++, t.getTotalLowLevels());
			bindLongOrNull(statement, iterator++, t.getLastRefreshedAt().getTime());
			bindFloatOrNull(statement, iterator++, t.getAverageSteps());
			bindFloatOrNull(statement, iterator++, t.getAverageTokens());
			return iterator;
    }
 
	
	@Override protected Team instantiate() { return new Team(); }

	@Override protected String getColumns() { return TeamStore.COLUMNS; }
	
	@Override protected Boolean enableAutomaticTimestamps() { return false; }
	
	/**
	 * Orders teams by name ascending, as returned from getOrderByClause.
	 */
	private static final String DEFAULT_ORDER = "name ASC";
	@Override protected String getOrderByClause() { return DEFAULT_ORDER; }
	
	private TeamStore() {}
 
	public static TeamStore instance()
	{
		return TeamStore.INSTANCE;
	}
	
	public Team selectMyTeamForUser(Context context, User user)
	{
		// With no team id there is nothing to match, so no query runs and null is returned.
		if(user.getTeamId() != null)
		{
			// Matches both the owning user and remote_row_id, so a user whose team id is 7 gets
			// the row stored with remote_row_id 7 under that user.
			return selectByColumns(context, new String[]{USER_ID_COLUMN, "remote_row_id"}, new String[]{user.getId().toString(), user.getTeamId().toString()});
		}
		else
		{
			return null;
		}
	}
    
	
	
}
