/*
 * Saves a user's maps (name, total distance and summary) through the inherited user-store
 * machinery, listed by name, and shares one instance through instance(). The column list, the
 * reader and the binder agree on order and together define the row layout.
 * EntryStore.getDistanceOnMap matches entries to a map by its remote row id.
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Map;

public class MapStore extends AbstractUserStore<Map>{

	private static final  String TAG = MapStore.class.getSimpleName();
	
	private static final String COLUMNS = "user_id NUMBER, name TEXT, total_distance NUMBER, summary TEXT";
	private static final String DEFAULT_ORDER = "name ASC";
	
	@Override
	protected Map instantiate() {
		return new Map();
	}
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected String getOrderByClause(){
		return DEFAULT_ORDER;
	}
	
	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
		
	private static final MapStore INSTANCE = new MapStore();
	
	private MapStore() {}
	
	public static MapStore instance() {
		return INSTANCE;
	}
	
	@Override
	protected int mapRemainingFields(Cursor c, int index, Map map) {
		map.setUserId(c.getLong(index++));
		map.setName(c.getString(index++));
		map.setTotalDistance(c.getFloat(index++));
		map.setSummary(c.getString(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement, int index, Map map) {
		bindLongOrNull(statement, index++, map.getUserId());
		bindStringOrNull(statement, index++, map.getName());
		bindFloatOrNull(statement, index++, map.getTotalDistance());
		bindStringOrNull(statement, index++, map.getSummary());
		return index;
	}

}
