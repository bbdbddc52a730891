/*
 * Stores photos attached to destinations, one row per photo with owner, destination, sequence,
 * description, path and caption, through a single shared instance. Besides the row mapping used by
 * the base user store, getRandomPhotoUrl picks one photo path at random from all the destinations
 * that belong to a given map.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.DestinationPhoto;
import com.selvovia.tenk.model.Map;

public class DestinationPhotoStore extends AbstractUserStore<DestinationPhoto> {

	@Override
	protected DestinationPhoto instantiate() {
		return new DestinationPhoto();
	}
	
	private static final String COLUMNS = "user_id NUMBER, destination_id NUMBER, sequence NUMBER, description TEXT, photo_path TEXT, caption TEXT";
	private static final String TAG = DestinationPhotoStore.class.getSimpleName();
	private static final DestinationPhotoStore INSTANCE = new DestinationPhotoStore();
	/**
	 * Joins photo to destination by destination_id and destination to map by map_id, keeps only
	 * the map whose local row id is bound to the placeholder, then lets SQLite shuffle the rows
	 * and keep one.
	 */
	private static final String RANDOM_PHOTO_SQL = 
			"select destinationphoto.photo_path " +
			"from destinationphoto " +
			"inner join destination on (destination.local_row_id = destinationphoto.destination_id) " +
			"inner join map on (map.local_row_id = destination.map_id) " +
			"where map.local_row_id = ? " +
			"order by random() limit 1";

	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
	
	private DestinationPhotoStore() {
	}

	public static DestinationPhotoStore instance() {
		return INSTANCE;
	}
	
	@Override
	protected int mapRemainingFields(Cursor cursor, int index,
			DestinationPhoto obj) {
		obj.setUserId(cursor.getLong(index++));
		obj.setDestinationId(cursor.getLong(index++));
		obj.setSequence(cursor.getInt(index++));
		obj.setDescription(cursor.getString(index++));
		obj.setPhotoPath(cursor.getString(index++));
		obj.setCaption(cursor.getString(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement,
			int index, DestinationPhoto obj) {
		bindLongOrNull(statement, index++, obj.getUserId());
		bindLongOrNull(statement, index++, obj.getDestinationId());
		// The sequence is widened to long for binding, so getSequence must not return null here.
		bindLongOrNull(statement, index++, (long) obj.getSequence().intValue());
		bindStringOrNull(statement, index++, obj.getDescription());
		bindStringOrNull(statement, index++, obj.getPhotoPath());
		bindStringOrNull(statement, index++, obj.getCaption());
		return index;
	}
	/**
	 * Returns the path of a random photo on the map, or null when the map's destinations have no
	 * photos. It opens its own Database and closes it, along with the cursor, in finally, all
	 * under the AbstractStore.class lock that onCreate also takes.
	 */
	public String getRandomPhotoUrl(Context context, Map map) {
		synchronized (AbstractStore.class) {
			Database db = new Database(context);
			Cursor c = null;
			try {
				Log.d(TAG, RANDOM_PHOTO_SQL);
				c = db.getReadableDatabase().rawQuery(RANDOM_PHOTO_SQL, new String[] {map.getId().toString()});
				if (!c.moveToFirst())
					return null;
				return c.getString(0);
			} finally {
				if (c != null)
					c.close();
				db.close();
			}
		}
	}

}
