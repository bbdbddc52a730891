/*
 * Opens the app's SQLite file and creates, upgrades and empties the tables behind each singleton
 * store. onCreate builds every table from each store's create statement while holding the lock on
 * AbstractStore.class, the same lock that store queries such as getRandomPhotoUrl take. onUpgrade
 * adds columns step by step as DATABASE_VERSION rises, and the two delete methods clear either
 * every table or one user's rows through the stores.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.model.User;

public class Database extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "r66app.db";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade with the old and new numbers on an
	 * existing file, so each new step there must check the version it introduces.
	 */
	private static final int DATABASE_VERSION = 4;

	private final static String TAG = "Database";

	public Database(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "creating database");
		synchronized (AbstractStore.class) {
			db.execSQL(ConfigurationStore.instance().getCreateTableStatement());
			db.execSQL(MetricStore.instance().getCreateTableStatement());
			db.execSQL(DeviceStore.instance().getCreateTableStatement());
			db.execSQL(UserStore.instance().getCreateTableStatement());
			db.execSQL(PromotionStore.instance().getCreateTableStatement());
			db.execSQL(DestinationStore.instance().getCreateTableStatement());
			db.execSQL(EntryStore.instance().getCreateTableStatement());
			db.execSQL(TeamStore.instance().getCreateTableStatement());
			db.execSQL(TeamMemberStore.instance().getCreateTableStatement());
			db.execSQL(RecipeStore.instance().getCreateTableStatement());
			db.execSQL(TipStore.instance().getCreateTableStatement());
			db.execSQL(MapStore.instance().getCreateTableStatement());
			db.execSQL(DestinationPhotoStore.instance().getCreateTableStatement());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step checks its own version, so they chain: a file at version 1 opened as 4 runs
		// all three ALTERs in order, while one at version 3 runs only the promotion change.
		if (oldVersion < 2 && newVersion >= 2) {
			db.execSQL("ALTER TABLE user ADD automatic_logging NUMBER");
		}
		if (oldVersion < 3 && newVersion >= 3) {
			db.execSQL("ALTER TABLE user ADD average_exercise_steps NUMBER");
		}
		if (oldVersion < 4 && newVersion >= 4) {
			db.execSQL("ALTER TABLE promotion ADD has_multi_level_tokens NUMBER");
		}
	}

	/**
	 * Each store clears its own table in turn; unlike onCreate, this method holds no lock itself.
	 */
	public void deleteAll(Context context) {
		ConfigurationStore.instance().deleteAll(context);
		MetricStore.instance().deleteAll(context);
		DeviceStore.instance().deleteAll(context);
		UserStore.instance().deleteAll(context);
		PromotionStore.instance().deleteAll(context);
		DestinationStore.instance().deleteAll(context);
		EntryStore.instance().deleteAll(context);
		TeamStore.instance().deleteAll(context);
		TeamMemberStore.instance().deleteAll(context);
		RecipeStore.instance().deleteAll(context);
		TipStore.instance().deleteAll(context);
		MapStore.instance().deleteAll(context);
		DestinationPhotoStore.instance().deleteAll(context);
	}

	/**
	 * Rows that each store links to the user go first, and the user's own row is removed last.
	 */
	public void deleteAllDataForUser(Context context, User user) {
		DeviceStore.instance().deleteByUser(context, user);
		EntryStore.instance().deleteByUser(context, user);
		DestinationStore.instance().deleteByUser(context, user);
		PromotionStore.instance().deleteByUser(context, user);
		RecipeStore.instance().deleteByUser(context, user);
		TeamMemberStore.instance().deleteByUser(context, user);
		TeamStore.instance().deleteByUser(context, user);
		MapStore.instance().deleteByUser(context, user);
		TipStore.instance().deleteByUser(context, user);
		DestinationPhotoStore.instance().deleteByUser(context, user);
		UserStore.instance().delete(context, user);
	}
}
