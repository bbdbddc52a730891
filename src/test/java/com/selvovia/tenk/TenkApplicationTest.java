/*
 * Checks TenkApplication's own bookkeeping under Robolectric. On start it must leave exactly one
 * Configuration with a 32-hex-digit install key and start RefreshService, and a second onCreate
 * must keep that same row and key. trackAction must stamp each Metric with the current device and
 * the install key. deleteUser must remove a user together with that user's device, tips and
 * destination photos, then make another signed-in user current, or none. Users come from
 * TestUsers.signedIn, which saves a User and a Device and makes that device current in the shared
 * Configuration.
 */
package com.selvovia.tenk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.selvovia.core.service.RefreshService;
import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.DestinationPhoto;
import com.selvovia.tenk.model.Metric;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.ConfigurationStore;
import com.selvovia.tenk.store.DestinationPhotoStore;
import com.selvovia.tenk.store.DeviceStore;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.store.UserStore;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TenkApplicationTest {
	/**
	 * The first test reads the Configuration and the started service without calling onCreate, so
	 * it relies on the application having started before the test body runs.
	 */
	private final TenkApplication app = TenkApplication.instance();

	@Test
	public void startKeepsOneConfigurationAndStartsRefreshService() {
		List<Configuration> configurations = ConfigurationStore.instance().selectAll(app);
		assertEquals(1, configurations.size());
		String key = configurations.get(0).getInstallKey();
		// The key itself is the assert message, so a failure shows the value that was stored.
		assertTrue(key, key.matches("[0-9a-f]{32}"));
		assertEquals(RefreshService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		// A second onCreate must reuse the stored Configuration, not add a row or a new key, so
		// the count stays 1 and the key is unchanged.
		app.onCreate();
		assertEquals(1L, ConfigurationStore.instance().count(app));
		assertEquals(key, app.getConfiguration().getInstallKey());
	}

	@Test
	public void trackActionSavesMetricWithCurrentDevice() {
		// This action is tracked before any sign-in, so no device is current and its metric
		// carries device id 0.
		app.trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_ATTEMPT);
		TestUsers.signedIn("ann@example.org", 42, "secret");
		app.trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_SUCCESS);

		List<Metric> metrics = MetricStore.instance().selectAll(app);
		assertEquals(2, metrics.size());
		Metric first = metrics.get(0), second = metrics.get(1);
		assertEquals(Metrics.ACCOUNTS_ADD_ACCOUNT_ATTEMPT, first.getKey());
		assertEquals(Long.valueOf(0), first.getDeviceId());
		// 542 is the device's remote row id: TestUsers.signedIn stores the remote user id plus
		// 500, here 42 + 500.
		assertEquals(Long.valueOf(542), second.getDeviceId());
		assertEquals(app.getConfiguration().getInstallKey(), second.getInstallKey());
		assertTrue(second.getAppVersion(), second.getAppVersion().startsWith("a1.0"));
	}

	@Test
	public void deleteUserMakesAnotherCurrentThenNone() {
		User ann = TestUsers.signedIn("ann@example.org", 42, "a");
		User bob = TestUsers.signedIn("bob@example.org", 43, "b");
		// The last sign-in wins: bob's device was made current after ann's, so bob is the current
		// user.
		assertEquals(bob, app.getCurrentUser());
		// The set has one element only if the test's bob, the current user and the row read back
		// by id are all equal, so User equality must hold across instances obtained in these three
		// ways.
		assertEquals(1, new HashSet<User>(Arrays.asList(bob, app.getCurrentUser(), UserStore.instance().selectById(app, bob.getId()))).size());
		Tip tip = new Tip();
		tip.setUserId(bob.getId());
		tip.save();
		DestinationPhoto photo = new DestinationPhoto();
		photo.setUserId(bob.getId());
		photo.save();

		// Deleting bob must take his user row, device, tip and photo, leave ann's user and device,
		// and make ann current.
		app.deleteUser(bob);
		assertEquals(ann, app.getCurrentUser());
		assertEquals(1L, UserStore.instance().count(app));
		assertEquals(1L, DeviceStore.instance().count(app));
		assertEquals(0L, TipStore.instance().count(app));
		assertEquals(0L, DestinationPhotoStore.instance().count(app));

		app.deleteUser(ann);
		assertNull(app.getCurrentUser());
		assertEquals(0L, UserStore.instance().count(app));

		User cara = TestUsers.signedIn("cara@example.org", 44, "c");
		// With the current device id reset to Configuration.NEW_RECORD_ID, deleteUser must still
		// remove cara's user row.
		app.getConfiguration().setCurrentDeviceId(Configuration.NEW_RECORD_ID);
		app.deleteUser(cara);
		assertEquals(0L, UserStore.instance().count(app));
	}
}
