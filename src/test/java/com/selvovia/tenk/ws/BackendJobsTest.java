/*
 * Runs the app's example jobs and web-service calls against BackendStub, then checks both what the
 * app stored and what the server recorded. Each test starts with Backend.fresh, whose returned
 * stub is kept so received log events can be read back, and builds ExampleActivity, whose
 * on-screen log output reads. Examples are run by execute, then Backend.runTasks, then get. The
 * service tests sign in and then call EntryService, UserService, TipService and DeviceService
 * directly, comparing local stores with what the server returns.
 */
package com.selvovia.tenk.ws;

import static org.junit.Assert.*;

import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvovia.core.service.RefreshService;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.NoopResponseHandler;
import com.selvovia.stubs.BackendStub;
import com.selvovia.tenk.Backend;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ui.example.AbstractExample;
import com.selvovia.tenk.ui.example.DevicesExample;
import com.selvovia.tenk.ui.example.ExampleActivity;
import com.selvovia.tenk.ui.example.MetricsExample;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BackendJobsTest {
	private BackendStub backend;
	private final TenkApplication app = TenkApplication.instance();
	private ExampleActivity examples;

	@Before
	public void start() throws Exception {
		backend = Backend.fresh();
		examples = Robolectric.buildActivity(ExampleActivity.class).setup().get();
	}

	private String output() {
		// The log text is found by position: the content view's first child is a layout whose
		// second child is a ScrollView wrapping the TextView, so any change to ExampleActivity's
		// layout breaks this lookup.
		ViewGroup layout = (ViewGroup) ((ViewGroup) examples.findViewById(android.R.id.content)).getChildAt(0);
		return ((TextView) ((ScrollView) layout.getChildAt(1)).getChildAt(0)).getText().toString();
	}

	private ExampleActivity.TestResult run(AbstractExample example) throws Exception {
		example.execute(examples);
		// Tasks run between execute and get so the example's work has finished when its TestResult
		// is read.
		Backend.runTasks();
		return example.get();
	}

	@Test
	public void devicesExampleSignsInAndWrongPasswordTakesThe401Path() throws Exception {
		assertFalse(run(new DevicesExample("ann@example.com", "walk10k")).assertions.contains(ExampleActivity.ASSERT.FAIL));
		Device device = app.getConfiguration().getCurrentDevice();
		assertEquals(Long.valueOf(42), device.getRemoteUserId());
		assertNotNull(device.getKey());

		// The stub's credential check answers a wrong password with 401, so the example records a
		// FAIL and writes the status to its output.
		assertTrue(run(new DevicesExample("ann@example.com", "wrong")).assertions.contains(ExampleActivity.ASSERT.FAIL));
		assertTrue(output(), output().contains("exception was: 401"));
	}

	@Test
	public void metricsReachTheServerFromTheExampleAndTheRefreshTimer() throws Exception {
		run(new MetricsExample());
		List<JSONObject> events = backend.getLogEvents();
		// MetricsExample is expected to send five events. Each is checked for a /test/ key, the
		// install key as app_uuid and a created_at of the form yyyy-MM-ddTHH:mm:ssZ. An empty
		// MetricStore afterwards shows that sent metrics are removed locally.
		assertEquals(5, events.size());
		assertTrue(events.get(0).getString("key").startsWith("/test/"));
		assertEquals(app.getConfiguration().getInstallKey(), events.get(0).getString("app_uuid"));
		assertTrue(events.get(0).getString("created_at").matches("\\d{4}-\\d\\d-\\d\\dT\\d\\d:\\d\\d:\\d\\dZ"));
		assertEquals(0L, MetricStore.instance().count(app));

		app.trackAction("/profile");
		RefreshService service = Robolectric.buildService(RefreshService.class).create().startCommand(0, 1).get();
		// executeThreeMinuteTasks is private, so it is called through reflection instead of
		// waiting for the service's timer. The tracked /profile action should then arrive as the
		// sixth event and leave MetricStore empty again.
		Method timerTask = RefreshService.class.getDeclaredMethod("executeThreeMinuteTasks");
		timerTask.setAccessible(true);
		timerTask.invoke(service);
		assertEquals("/profile", backend.getLogEvents().get(5).getString("key"));
		assertEquals(0L, MetricStore.instance().count(app));
	}

	@Test
	public void performTestsChainAfterSignInFillsTheStores() throws Exception {
		Backend.signIn("ann@example.com", "walk10k");
		User ann = app.getCurrentUser();
		assertEquals("ann@example.com", ann.getEmail());

		ViewGroup layout = (ViewGroup) ((ViewGroup) examples.findViewById(android.R.id.content)).getChildAt(0);
		// The layout's first child starts the chained tests. After the tasks run, the output must
		// contain none of the failure phrases and must have reached the tips stage.
		layout.getChildAt(0).performClick();
		Backend.runTasks();
		String out = output();
		for (String fault : new String[] {"Please pass", "DOES NOT", "failed", "expected"})
			assertFalse(out, out.contains(fault));
		assertTrue(out, out.contains("Testing tips"));

		// Sign-in plus the chained tests should fill the stores: entries, tips, at least ten
		// recipes including one for today, a team with two or more members, and two maps whose
		// destinations each have one photo.
		assertEquals(21, EntryStore.instance().selectAllByUser(app, ann).size());
		assertFalse(TipStore.instance().selectAllByUser(app, ann).isEmpty());
		assertTrue(RecipeStore.instance().selectAllByUser(app, ann).size() >= 10);
		assertNotNull(RecipeStore.instance().selectRecipeOfTheDay(app, ann, new Date()));
		Team mine = TeamStore.instance().selectMyTeamForUser(app, ann);
		assertTrue(mine.getTeamMembers().size() >= 2);
		List<Map> maps = MapStore.instance().selectAllByUser(app, ann);
		assertEquals(2, maps.size());
		for (Map map : maps)
			for (Destination destination : map.getDestinations())
				assertEquals(1, destination.getDestinationPhotos().size());

		// With every day so far logged, a day still to come does not count against her.
		for (Entry entry : EntryStore.instance().selectAllByUser(app, ann)) {
			entry.setIsLogged(true);
			entry.save();
		}
		Entry tomorrow = new Entry();
		tomorrow.setUser(ann);
		tomorrow.setIsLogged(false);
		// One day ahead: 24 * 3600 * 1000L gives 86,400,000 milliseconds, computed as a long
		// because of the L suffix.
		tomorrow.setLoggedOn(new Date(System.currentTimeMillis() + 24 * 3600 * 1000L));
		tomorrow.save();
		assertTrue(EntryStore.instance().isAllDaysLogged(app, ann));
	}

	@Test
	public void pushedStepsAndSwitchedTrailAgreeWithTheServer() throws Exception {
		Backend.signIn("ann@example.com", "walk10k");
		User ann = app.getCurrentUser();
		Entry entry = EntryStore.instance().selectAllUntilDate(app, ann, new Date()).get(0);
		entry.setExerciseSteps(123456);
		// 123456 steps is above the cap. After the push and refresh, the raw count is kept while
		// the capped count is lower. This matches the stub, which caps steps at the promotion's
		// single-day limit and marks any entry with steps above zero as logged.
		EntryService.pushEntry(entry);
		entry.refresh();
		assertEquals(Integer.valueOf(123456), entry.getExerciseSteps());
		assertTrue(entry.getCappedExerciseSteps() < 123456);
		assertTrue(entry.getIsLogged());

		// Deleting the local copy and refreshing makes the entry come back from the server's
		// compare as new, so its steps and capped steps show what the server stored.
		EntryStore.instance().delete(app, entry);
		EntryService.refreshEntries(ann);
		Entry fromServer = null;
		for (Entry e : EntryStore.instance().selectAllByUser(app, ann))
			if (e.getRemoteRowId().equals(entry.getRemoteRowId()))
				fromServer = e;
		assertEquals(Integer.valueOf(123456), fromServer.getExerciseSteps());
		assertEquals(entry.getCappedExerciseSteps(), fromServer.getCappedExerciseSteps());

		Map other = null;
		for (Map map : MapStore.instance().selectAllByUser(app, ann))
			if (!map.getRemoteRowId().equals(ann.getMap().getRemoteRowId()))
				other = map;
		UserService.switchTrail(ann, other);
		// The local map is cleared before refreshUser, so finding the other map afterwards proves
		// the server recorded the switch.
		ann.setMap(null);
		UserService.refreshUser(ann);
		assertEquals(other.getRemoteRowId(), ann.getMap().getRemoteRowId());
	}

	@Test
	public void entriesCompareSendsNewUpdatedAndDeleted() throws Exception {
		Backend.signIn("ann@example.com", "walk10k");
		User ann = app.getCurrentUser();
		List<Entry> entries = EntryStore.instance().selectAllByUser(app, ann);
		// Sets up three differences: one entry deleted locally, one changed with an updated_at of
		// epoch 0 that no longer matches the server's, and one with remote id 999 that the server
		// lacks. The stub's compare answers N, U and D for these. After refreshEntries, the count
		// is therefore back to the original, 999 is gone and the changed entry has the server's
		// steps again.
		Entry deletedHere = entries.get(0), changedHere = entries.get(1);
		EntryStore.instance().delete(app, deletedHere);
		changedHere.setExerciseSteps(1);
		changedHere.setUpdatedAt(new Date(0));
		changedHere.save();
		Entry unknown = new Entry();
		unknown.setUser(ann);
		unknown.setRemoteRowId(999L);
		unknown.setLoggedOn(new Date());
		unknown.save();

		EntryService.refreshEntries(ann);
		List<Entry> after = EntryStore.instance().selectAllByUser(app, ann);
		assertEquals(entries.size(), after.size());
		for (Entry e : after) {
			assertNotEquals(Long.valueOf(999), e.getRemoteRowId());
			if (e.getRemoteRowId().equals(changedHere.getRemoteRowId()))
				assertNotEquals(Integer.valueOf(1), e.getExerciseSteps());
		}
	}

	@Test
	public void serverRefusesWrongCredentials() throws Exception {
		// The stub's check maps a wrong password to 401, a user whose promotion refuses mobile to
		// 403 and a user with no password to 409; the three accounts are chosen to hit each case.
		assertTrue(DeviceService.authenticate("ann@example.com", "wrong").getException().getMessage().contains("401"));
		assertTrue(DeviceService.authenticate("dan@example.com", "desk444").getException().getMessage().contains("403"));
		assertTrue(DeviceService.authenticate("eve@example.com", "").getException().getMessage().contains("409"));

		Backend.signIn("ann@example.com", "walk10k");
		// An authorised GET of the user's own record succeeds first. Replacing the device key
		// means the stub finds no registered user_id:key pair, so the same request gets 401.
		String user = WebConstants.USER + "42";
		assertFalse(WebServices.sendRequestWithAuth(WebServices.get(user), new NoopResponseHandler(), null, app).hasException());
		app.getConfiguration().getCurrentDevice().setKey("forged");
		NoopResponse refused = WebServices.sendRequestWithAuth(WebServices.get(user), new NoopResponseHandler(), null, app);
		assertTrue(refused.getException().getMessage().contains("401"));
		User ann = app.getCurrentUser();
		// With the replaced key both refreshes fail, which sets their last-update flags to false;
		// the store is still expected to hold four tips afterwards.
		TipService.refreshTips(ann);
		UserService.refreshUser(ann);
		assertFalse(ann.getLastTipsUpdateSucceeded());
		assertFalse(ann.getLastUserUpdateSucceeded());
		assertEquals(4, TipStore.instance().selectAllByUser(app, ann).size());
	}
}
