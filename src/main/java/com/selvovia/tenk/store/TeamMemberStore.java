/*
 * Maps TeamMember objects to and from a per-user SQLite table through the AbstractUserStore hooks.
 * COLUMNS names the twelve stored fields. bindRemainingParameters writes them into a statement,
 * and mapRemainingFields reads them from a cursor. Both walk the same order from the index the
 * base class passes in and return the index after the last field. The store adds no queries of its
 * own and is reached through the shared instance().
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.TeamMember;

public class TeamMemberStore extends AbstractUserStore<TeamMember>
{
		private static final String TAG = TeamMemberStore.class.getSimpleName();
    private static final TeamMemberStore INSTANCE = new TeamMemberStore();
 
    /**
     * The order here fixes the column positions that both mapping methods rely on, so adding a
     * column means inserting it at the same place in all three.
     */
    private static final String COLUMNS = 	"user_id NUMBER, " +
    																			"member_user_id NUMBER, " +
    																			"team_id NUMBER, " +
    																			"first_name TEXT, " +
    																			"last_name TEXT, " +
    																			"email TEXT, " +
    																			"photo_path TEXT, " +
    																			"total_high_levels NUMBER, " +
    																			"total_medium_levels NUMBER, " +
    																			"total_low_levels NUMBER, " +
    																			"average_exercise NUMBER, " +
    																			"total_tokens NUMBER";
    
    
    //expecting 12 columns as per definition
    @Override protected int mapRemainingFields(Cursor cursor, int iterator, TeamMember teamMember)
    {
			// If reading starts at index i, member_user_id sits at i+1 and total_tokens at i+11,
			// and i+12 is returned.
			teamMember.setUserId(cursor.getLong(iterator++));
			teamMember.setMemberUserId(cursor.getLong(iterator++));
			teamMember.setTeamId(cursor.getLong(iterator++));
			teamMember.setFirstName(cursor.getString(iterator++));
			teamMember.setLastName(cursor.getString(iterator++));
			teamMember.setEmail(cursor.getString(iterator++));
			teamMember.setPhotoPath(cursor.getString(iterator++));
			teamMember.setTotalHighLevels(cursor.getInt(iterator++));
			teamMember.setTotalMediumLevels(cursor.getInt(iterator++));
			teamMember.setTotalLowLevels(cursor.getInt(iterator++));
			teamMember.setAverageExercise(cursor.getInt(iterator++));
			teamMember.setTotalTokens(cursor.getInt(iterator++));
    	return iterator;
    }
    
    
    @Override protected int bindRemainingParameters(SQLiteStatement statement, int iterator, TeamMember teamMember)
    {
			// Ids go through bindLongOrNull and counters through bindIntegerOrNull, matching the
			// getLong and getInt calls used when reading.
			bindLongOrNull(statement, iterator++, teamMember.getUserId());
			bindLongOrNull(statement, iterator++, teamMember.getMemberUserId());
			bindLongOrNull(statement, iterator++, teamMember.getTeamId());
			bindStringOrNull(statement, iterator++, teamMember.getFirstName());
			bindStringOrNull(statement, iterator++, teamMember.getLastName());
			bindStringOrNull(statement, iterator++, teamMember.getEmail());
			bindStringOrNull(statement, iterator++, teamMember.getPhotoPath());
			bindIntegerOrNull(statement, iterator++, teamMember.getTotalHighLevels());
			bindIntegerOrNull(statement, iterator++, teamMember.getTotalMediumLevels());
			bindIntegerOrNull(statement, iterator++, teamMember.getTotalLowLevels());
			bindIntegerOrNull(statement, iterator++, teamMember.getAverageExercise());
			bindIntegerOrNull(statement, iterator++, teamMember.getTotalTokens());
			return iterator;
    }
 
	
	@Override protected TeamMember instantiate() { return new TeamMember(); }

	@Override protected String getColumns() { return TeamMemberStore.COLUMNS; }
	
	@Override protected Boolean enableAutomaticTimestamps() { return false; }
	
	/**
	 * The private constructor keeps the eagerly built INSTANCE as the only TeamMemberStore.
	 */
	private TeamMemberStore() {}
 
	public static TeamMemberStore instance()
	{
		return TeamMemberStore.INSTANCE;
	}
    
	
	
}
