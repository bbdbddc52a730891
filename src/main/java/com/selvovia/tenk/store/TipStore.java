/*
 * Stores a user's Tip objects in SQLite through the AbstractUserStore hooks. The seven COLUMNS are
 * bound and mapped in the same order. selectAllUntilToday lists tips dated between the user's
 * first logged entry and the current moment, newest first. It reads the start of that window from
 * EntryStore, so both stores work together for this query.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;

import java.util.Date;
import java.util.List;

public class TipStore extends AbstractUserStore<Tip>
{
		private static final String TAG = TipStore.class.getSimpleName();
    private static final TipStore INSTANCE = new TipStore();
 
    private static final String COLUMNS = 	"user_id NUMBER, " +
    																"title TEXT, " +
    																"content TEXT, " +
    																"summary TEXT, " +
    																"date NUMBER, " +
    																"photo_path TEXT, "+ 
    																"tip_group TEXT";
    
    
    //expecting 7 columns as per definition
    @Override protected int mapRemainingFields(Cursor cursor, int iterator, Tip tip)
    {
			tip.setUserId(cursor.getLong(iterator++));
			tip.setTitle(cursor.getString(iterator++));
			tip.setContent(cursor.getString(iterator++));
			tip.setSummary(cursor.getString(iterator++));
			// The date column holds epoch milliseconds, which are rebuilt into a Date here.
			tip.setDate(new Date(cursor.getLong(iterator++)));
			tip.setPhotoPath(cursor.getString(iterator++));
			tip.setGroup(cursor.getString(iterator++));
    	return iterator;
    }
    
    
    @Override protected int bindRemainingParameters(SQLiteStatement statement, int iterator, Tip tip)
    {
			bindLongOrNull(statement, iterator++, tip.getUserId());
			bindStringOrNull(statement, iterator++, tip.getTitle());
			bindStringOrNull(statement, iterator++, tip.getContent());
			bindStringOrNull(statement, iterator++, tip.getSummary());
			bindDateOrNull(statement, iterator++, tip.getDate());
			bindStringOrNull(statement, iterator++, tip.getPhotoPath());
			bindStringOrNull(statement, iterator++, tip.getGroup());
			return iterator;
    }
 
	
	@Override protected Tip instantiate() { return new Tip(); }

	@Override protected String getColumns() { return TipStore.COLUMNS; }
	
	@Override protected Boolean enableAutomaticTimestamps() { return false; }
		
	private TipStore() {}
 
	public static TipStore instance()
	{
		return TipStore.INSTANCE;
	}
	
	public List<Tip> selectAllUntilToday(Context context, User user)
	{
		// Both bounds are inclusive and compared as milliseconds, so if the first entry was logged
		// at 1000 and now is 5000, tips dated 1000 through 5000 are returned, latest first.
		return selectAllBySQL(TenkApplication.instance(), "WHERE user_id = ? and date <= ? and date >= ? ORDER BY date DESC", 
				new String[]{user.getId().toString(), 
				String.valueOf(new Date().getTime()), 
				String.valueOf(EntryStore.instance().getFirstEntry(TenkApplication.instance(), user).getLoggedOn().getTime())});
	}
	
	
	
}
