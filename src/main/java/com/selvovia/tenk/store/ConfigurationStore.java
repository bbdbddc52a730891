/*
 * Maps a Configuration to and from a table row holding an install key and a current device id,
 * through a single shared instance. getColumns supplies the column list, mapRemainingFields fills
 * an object from a cursor and bindRemainingParameters fills a statement, and each carries on from
 * the index it is passed.
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.model.Configuration;

public class ConfigurationStore extends AbstractStore<Configuration> {

	@Override
	protected Configuration instantiate() {
		return new Configuration();
	}
	
	private static final String COLUMNS = "install_key TEXT, current_device_id NUMBER";
	
	private static final String TAG = ConfigurationStore.class.getSimpleName();

	private static final ConfigurationStore INSTANCE = new ConfigurationStore();

	@Override
	protected String getColumns() {
		return COLUMNS;
	}

	private ConfigurationStore() {
	}

	public static ConfigurationStore instance() {
		return INSTANCE;
	}

	/**
	 * Reads in the order COLUMNS lists them and returns the next unread index.
	 */
	@Override
	protected int mapRemainingFields(Cursor cursor, int index,
			Configuration obj) {
		obj.setInstallKey(cursor.getString(index++));
		obj.setCurrentDeviceId(cursor.getLong(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement, int index,
			Configuration obj) {
		bindStringOrNull(statement, index++, obj.getInstallKey());
		bindLongOrNull(statement, index++, obj.getCurrentDeviceId());
		return index;
	}

}
