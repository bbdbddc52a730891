/*
 * Stores the points along a map that a user travels towards, each with its distance from the
 * start, and answers which ones have been reached. The distance a user has covered on a map comes
 * from EntryStore.getDistanceOnMap. Destinations at or below it count as visited, and the first
 * one beyond it is next. selectAllVisitedForUser gathers the visited ones over all of the user's
 * maps, putting the user's current map first.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;

import java.util.ArrayList;
import java.util.List;

public class DestinationStore extends AbstractUserStore<Destination> {

	@Override
	protected Destination instantiate() {
		return new Destination();
	}
	
	private static final String COLUMNS = "user_id NUMBER, map_id NUMBER, name TEXT, summary TEXT, content TEXT, distance_from_start NUMBER, photo_path TEXT";
	
	/**
	 * Returned by getOrderByClause, so queries that use it list destinations from nearest the
	 * start to furthest.
	 */
	private static final String DEFAULT_ORDER = "distance_from_start ASC";
	
	private static final String TAG = DestinationStore.class.getSimpleName();

	private static final DestinationStore INSTANCE = new DestinationStore();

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
	
	private DestinationStore() {
	}

	public static DestinationStore instance() {
		return INSTANCE;
	}

	@Override
	protected int mapRemainingFields(Cursor cursor, int index,
			Destination obj) {
		obj.setUserId(cursor.getLong(index++));
		obj.setMapId(cursor.getLong(index++));
		obj.setName(cursor.getString(index++));
		obj.setSummary(cursor.getString(index++));
		obj.setContent(cursor.getString(index++));
		obj.setDistanceFromStart(cursor.getFloat(index++));
        obj.setPhotoPath(cursor.getString(index++));
        
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement,
			int index, Destination obj) {
		bindLongOrNull(statement, index++, obj.getUserId());
		bindLongOrNull(statement, index++, obj.getMapId());
		bindStringOrNull(statement, index++, obj.getName());
		bindStringOrNull(statement, index++, obj.getSummary());
		bindStringOrNull(statement, index++, obj.getContent());
		bindFloatOrNull(statement, index++, obj.getDistanceFromStart());
		bindStringOrNull(statement, index++, obj.getPhotoPath());
		return index;
	}
	/**
	 * Moves the user's current map to the front before collecting. With maps [A, B, C] and current
	 * map C, the result holds C's visited destinations, then A's, then B's, each group ordered by
	 * distance. The lookup relies on Map equality, and if the current map is not among the user's
	 * maps, the stored order is kept.
	 */
	public List<Destination> selectAllVisitedForUser(Context context, User user) {
		List<Destination> allVisitedDestinations = new ArrayList<Destination>();
		List<Map> maps = MapStore.instance().selectAllByUser(context, user);
		if (user.hasMap()) {
			if (maps.contains(user.getMap())) {
				int loc = maps.indexOf(user.getMap());
				Map map = maps.get(loc);
				maps.remove(loc);
				maps.add(0, map);
			}
		}
		for (Map map : maps) {
			List<Destination> visited = selectVisitedForUser(context, user, map);
			allVisitedDestinations.addAll(visited);
		}
		return allVisitedDestinations;
	}
	
	/**
	 * Filters on the travelled distance: with destinations at 0, 5 and 10 and a distance of 7, the
	 * rows at 0 and 5 come back in that order. Each result then gets the passed map set on it,
	 * since the row holds only map_id.
	 */
	public List<Destination> selectVisitedForUser(Context context, User user, Map map) {
		final Float distance = EntryStore.instance().getDistanceOnMap(context, user, map);
		Log.e(TAG, "Destinations for this map: " + map.getDestinations().size());
		Log.e(TAG, "user has traveled: " + distance + " on " + map.getName());
		List<Destination> current =
				selectAllBySQL(context, " WHERE user_id = ? and map_id = ? and distance_from_start <= ? ORDER BY distance_from_start ASC", new String[] {user.getId().toString(), map.getId().toString(), distance.toString()});
		for (Destination destination : current)
			destination.setMap(map);
		Log.e(TAG, "Current # of destinations: " + current.size());
		return current;
	}
	
	/**
	 * Returns the furthest destination reached, or null when no destination is within the
	 * travelled distance.
	 */
	public Destination selectCurrentForUser(Context context, User user, Map map) {
		List<Destination> current = selectVisitedForUser(context, user, map);
		return current.isEmpty() ? null : current.get(current.size() - 1);
	}

	/**
	 * Uses a strict greater-than with LIMIT 1, so for destinations at 0, 5 and 10 and a distance
	 * of 7 it returns the one at 10. A destination exactly at the distance counts as reached, not
	 * next, and null comes back once every destination is passed.
	 */
	public Destination selectNextForUser(Context context, User user, Map map) {
		final Float distance = EntryStore.instance().getDistanceOnMap(context, user, map);
		Log.d(TAG, "user has traveled: " + distance);
		List<Destination> next =
				selectAllBySQL(context, " WHERE user_id = ? and map_id = ? and distance_from_start > ? ORDER BY distance_from_start ASC LIMIT 1", 
						new String[] {user.getId().toString(), map.getId().toString(), distance.toString()});
		if (!next.isEmpty()) {
			Log.d(TAG, "Next location: " + next.get(0).getName());
			return next.get(0);
		}
		return null;
	}


}
