/*
 * Saves per-install metric records (device id, app version, install key and key) through
 * AbstractStore rather than the user-scoped base, so these rows carry no user_id. No sort order or
 * timestamp setting is overridden here, so the base class decides both. One shared instance is
 * returned by instance().
 */
package com.selvovia.tenk.store;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.model.Metric;

public class MetricStore extends AbstractStore<Metric>{

	private static final String TAG = MetricStore.class.getSimpleName();
	
	private static final String COLUMNS = "device_id NUMBER,app_version TEXT,install_key TEXT,key TEXT";
	
	@Override
	protected Metric instantiate() {
		return new Metric();
	}
	
	@Override
	protected String getColumns() {
		return COLUMNS;
	}
	
	private MetricStore() {}
	
	public static MetricStore instance() {
		return INSTANCE;
	}
	
	/**
	 * Being a static field, INSTANCE is set while the class initialises, before instance() can be
	 * called, so declaring it below that method is harmless.
	 */
	private static final MetricStore INSTANCE = new MetricStore();

	@Override
	protected int mapRemainingFields(Cursor cursor, int index, Metric metric) {
		metric.setDeviceId(cursor.getLong(index++));
		metric.setAppVersion(cursor.getString(index++));
		metric.setInstallKey(cursor.getString(index++));
		metric.setKey(cursor.getString(index++));
		return index;
	}

	@Override
	protected int bindRemainingParameters(SQLiteStatement statement,
			int index, Metric metric) {
		bindLongOrNull(statement, index++, metric.getDeviceId());
		bindStringOrNull(statement, index++, metric.getAppVersion());
		bindStringOrNull(statement, index++, metric.getInstallKey());
		bindStringOrNull(statement, index++, metric.getKey());
		return index;
	}

}
