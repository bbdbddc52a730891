/*
 * Application subclass that sets up shared state at startup. It publishes itself as a static
 * instance, loads or creates the stored configuration with its random install key, builds an image
 * manager backed by the cache directory, and starts the refresh service. Other code reads the
 * current device, user and keys through the cached configuration, so methods that change the
 * stored configuration reload it afterwards. trackAction saves each event as a Metric record, then
 * asks MetricService to push metrics.
 */
package com.selvovia.tenk;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.util.Log;
import android.view.ViewConfiguration;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.service.RefreshService;
import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.Metric;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.ConfigurationStore;
import com.selvovia.tenk.store.Database;
import com.selvovia.tenk.store.UserStore;
import com.selvovia.tenk.ui.httpimage.FileSystemPersistence;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ws.MetricService;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.UUID;

public class TenkApplication extends Application {

	private static TenkApplication instance;

	public static TenkApplication instance() {
		return instance;
	}

	public static String BASEDIR;
	private Configuration configuration;

	private static final String TAG = TenkApplication.class.getSimpleName();
	private HttpImageManager mHttpImageManager;

	@Override
	public void onCreate() {

		super.onCreate();
		// Set before anything else, since model classes such as Configuration and Map look up
		// records through TenkApplication.instance().
		instance = this;

		reloadConfiguration();
		// On first run no configuration row exists, so one is created; the log line below reads
		// configuration and needs it to be non-null.
		if (configuration == null)
			createConfiguration();
		Log.d(TAG, "Using install key: " + configuration.getInstallKey());
		BASEDIR = getCacheDir().getPath();
		mHttpImageManager = new HttpImageManager(new FileSystemPersistence(BASEDIR));

		// Clears ViewConfiguration's private sHasPermanentMenuKey flag by reflection so the action
		// bar shows an overflow menu; any failure is printed and startup goes on.
		forceOverflowMenu();

		Intent refreshServiceIntent = new Intent(this, RefreshService.class);
		startService(refreshServiceIntent);
	}

	public HttpImageManager getHttpImageManager() {
		return mHttpImageManager;
	}


	public void createConfiguration() {
		Configuration newConfiguration = new Configuration();
		// A random UUID with its dashes removed gives a 32-character hex key; saving and then
		// reloading leaves the configuration field holding the stored record.
		UUID uuid = UUID.randomUUID();
		String installKey = uuid.toString();
		installKey = installKey.replace("-", "");
		newConfiguration.setInstallKey(installKey);
		newConfiguration.save();
		reloadConfiguration();
	}

	public void reloadConfiguration() {
		configuration = ConfigurationStore.instance().selectFirst(this);
	}

	public Configuration getConfiguration() {
		return this.configuration;
	}


	public void trackAction(String key) {
		Log.d(TAG, "action occurred: " + key);
		Metric metric = new Metric();

		try {
			// The version reads as "a" followed by the package versionName, with "-DEBUG" appended
			// for debuggable builds; if the lookup throws, the metric is still saved without a
			// version.
			StringBuilder version = new StringBuilder();
			version.append("a");
			version.append(
					getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
			if ((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
				version.append("-DEBUG");
			}
			metric.setAppVersion(version.toString());
		} catch (Exception ex) {
			Log.e(TAG, "could not set app version for metric", ex);
		}
		metric.setUpdatedAt(new Date());

		if (configuration.hasCurrentDevice()) {
			metric.setDeviceId(configuration.getCurrentDevice().getRemoteRowId());
		}

		metric.setInstallKey(configuration.getInstallKey());
		metric.setKey(key);
		metric.save();

		MetricService.notifyPushMetrics();
	}

	/**
	 * Each of these three accessors returns null when no device is current.
	 */
	public User getCurrentUser() {
		return getConfiguration().hasCurrentDevice() ? getConfiguration().getCurrentDevice().getUser() : null;
	}

	public String getDeviceKey() {
		return getConfiguration().hasCurrentDevice() ? getConfiguration().getCurrentDevice().getKey() : null;
	}

	public Long getRemoteUserId() {
		return getConfiguration().hasCurrentDevice() ? getConfiguration().getCurrentDevice().getRemoteUserId() : null;
	}

	private void forceOverflowMenu() {

		try {
			ViewConfiguration config = ViewConfiguration.get(this);
			Field menuKeyField = ViewConfiguration.class.getDeclaredField("sHasPermanentMenuKey");
			if (menuKeyField != null) {
				menuKeyField.setAccessible(true);
				menuKeyField.setBoolean(config, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes a user, and switches the current user if necessary
	 *
	 * @param user - User to be deleted
	 */
	public void deleteUser(User user)
	{
		// Decided before deletion, while the current device still points at this user.
		boolean deletingActiveUser = user.equals(getCurrentUser());

		Database db = new Database(this);
		db.deleteAllDataForUser(this, user);

		if (deletingActiveUser) {
			// Another remaining user becomes active if one exists; otherwise the device id is set
			// to NEW_RECORD_ID to mark that no device is current. Either way the configuration is
			// then reloaded from storage.
			User aUser = UserStore.instance().selectFirst(this);
			if (aUser != null) {
				getConfiguration().setCurrentDevice(aUser.getDevice());
				getConfiguration().save();
				Log.d(TAG, "The new active user is " + aUser.getEmail());
			} else {
				getConfiguration().setCurrentDeviceId(AbstractRecord.NEW_RECORD_ID);
				getConfiguration().save();
				Log.d(TAG, "All users have been deleted");
			}
			reloadConfiguration();
		}
	}


}
