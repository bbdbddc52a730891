/*
 * Maps a Device row, holding its owner, a remote user id, a key, a kind and a token, to and from
 * the table through a single shared instance. The mapping and binding overrides carry on from the
 * column or parameter index they are passed, in the same order as COLUMNS.
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Device;

public class DeviceStore extends AbstractUserStore<Device> {

	@Override
	protected Device instantiate() {
		return new Device();
	}
	
	private static final String COLUMNS = "user_id NUMBER, remote_user_id NUMBER, key TEXT,kind TEXT,token TEXT";
	
	private static final String TAG = DeviceStore.class.getSimpleName();

	private static final DeviceStore INSTANCE = new DeviceStore();

	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	@Override
	protected Boolean enableAutomaticTimestamps() {
		return false;
	}
	
	private DeviceStore() {
	}

	public static DeviceStore instance() {
		return INSTANCE;
	}

	/**
	 * Reads in the order COLUMNS lists them and returns the index after the token, so the caller
	 * knows where this row's columns end.
	 */
	@Override
	protected int mapRemainingFields(Cursor cursor, int index,
			Device obj) {
		obj.setUserId(cursor.getLong(index++));
		obj.setRemoteUserId(cursor.getLong(index++));
		obj.setKey(cursor.getString(index++));
		obj.setKind(cursor.getString(index++));
		obj.setToken(cursor.getString(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement,
			int index, Device obj) {
		bindLongOrNull(statement, index++, obj.getUserId());
		bindLongOrNull(statement, index++, obj.getRemoteUserId());
		bindStringOrNull(statement, index++, obj.getKey());
		bindStringOrNull(statement, index++, obj.getKind());
		bindStringOrNull(statement, index++, obj.getToken());
		return index;
	}

}
