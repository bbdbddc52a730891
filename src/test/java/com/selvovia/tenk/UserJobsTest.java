/*
 * Drives whole user jobs under Robolectric: sign-in, refusals, logging steps, switching trails,
 * teams, accounts, the metrics upload and an offline start. Each job runs against the BackendStub
 * that Backend.fresh returns before every test. The helpers chain screens the way the app does.
 * next takes the intent a screen started and opens it through Backend.open. signedInHome signs in
 * from the launch screen and follows on to HomeActivity. panel selects a Home tab and hands back
 * its list. Taps, tab selections and saves are followed by Backend.runTasks before the asserts
 * read a screen or a store.
 */
package com.selvovia.tenk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.selvovia.core.service.RefreshService;
import com.selvovia.stubs.BackendStub;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ws.EntryService;
import com.selvovia.tenk.ui.activity.DestinationScreenActivity;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.LogScreenActivity;
import com.selvovia.tenk.ui.activity.LoginActivity;
import com.selvovia.tenk.ui.activity.TeamScreenActivity;
import com.selvovia.tenk.ui.activity.TrailProgressActivity;
import com.selvovia.tenk.ui.activity.TrailScreenActivity;
import com.selvovia.tenk.ws.UserService;

import java.lang.reflect.Method;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The jobs as a user runs them: from the launcher, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {
	/**
	 * Kept so a test can read what the server side received, as the metrics test does with
	 * getLogEvents.
	 */
	private BackendStub backend;
	private final TenkApplication app = TenkApplication.instance();

	@Before
	public void start() throws Exception {
		backend = Backend.fresh();
	}

	/**
	 * Reads the shown text of a TextView by id; the cast fails if the id names another kind of
	 * view.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * The message of the most recent alert dialog, which is where refusals and limit warnings
	 * appear.
	 */
	private static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Follows what the screen started: the next screen, as the app opens it. */
	private static Activity next(Activity screen) throws Exception {
		return Backend.open(shadowOf(screen).getNextStartedActivity());
	}

	private static HomeActivity signedInHome(String email, String password) throws Exception {
		// Backend.launch must open the sign-in screen, as on a first start; the cast fails
		// otherwise.
		return (HomeActivity) next(Backend.signIn((LoginActivity) Backend.launch(), email, password));
	}

	private static ListView panel(HomeActivity home, int tab, int list) {
		// Selecting the tab loads its panel; runTasks lets that work finish before the list is
		// looked up.
		home.getSupportActionBar().getTabAt(tab).select();
		Backend.runTasks();
		return (ListView) home.findViewById(list);
	}

	private static void tap(ListView list, int position) {
		// Builds the row view through the adapter and clicks it, so the item listener receives the
		// position as both position and id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void firstStartSignsInThroughNineStepsToHome() throws Exception {
		Activity first = Backend.launch();
		assertTrue(first instanceof LoginActivity);
		Backend.signIn((LoginActivity) first, "ann@example.com", "walk10k");
		// The progress dialog must end on the ninth login_progress_updates string, index 8, which
		// shows every step ran.
		String[] steps = app.getResources().getStringArray(R.array.login_progress_updates);
		assertEquals(steps[8], shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());

		Activity home = next(first);
		assertTrue(home instanceof HomeActivity);
		assertEquals("Ann Lee", text(home, R.id.profile_textViewFullName));
		assertEquals("Route 66", text(home, R.id.profile_textView_currentTrail));
	}

	@Test
	public void refusedSignInsSayWhy() throws Exception {
		// Each row holds an email, a password and a phrase the refusal alert must contain.
		String[][] refusals = { { "ann@example.com", "wrong", "could not be verified" },
				{ "dan@example.com", "desk444", "does not allow mobile" },
				{ "eve@example.com", "any", "haven't created a mobile password" } };
		for (String[] refusal : refusals) {
			LoginActivity login = Backend.signIn(refusal[0], refusal[1]);
			assertTrue(alert(), alert().contains(refusal[2]));
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// No refusal may leave a user signed in.
		assertNull(app.getCurrentUser());

		signedInHome("ann@example.com", "walk10k");
		// Signing in again with an account already on the device is refused.
		Backend.signIn("ann@example.com", "walk10k");
		assertTrue(alert(), alert().contains("has already been added"));

		// With the backend down, sign-in reports only the generic failure message.
		Backend.down();
		Backend.signIn("bob@example.com", "stride22");
		assertEquals("Login failed.  Please try again.", alert());
	}

	/**
	 * Scans every dialog shown during the test, not only the latest, so a limit alert counts
	 * wherever it falls among the dialogs shown.
	 */
	private static boolean limitShown() {
		for (android.app.Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof AlertDialog && String.valueOf(shadowOf((AlertDialog) dialog).getMessage()).contains("limited to"))
				return true;
		return false;
	}

	/** Edit (a day not yet logged opens in edit mode), Clear, the keys, Save. */
	private static void keyIn(LogScreenActivity day, int... keys) {
		if (day.findViewById(R.id.new_activity_keypad).getVisibility() != View.VISIBLE)
			shadowOf(day).clickMenuItem(2);
		day.findViewById(R.id.numpad_clear_button).performClick();
		for (int key : keys)
			day.findViewById(key).performClick();
		// Menu item 1 saves the entry; runTasks lets the save reach the backend.
		shadowOf(day).clickMenuItem(1);
		Backend.runTasks();
	}

	@Test
	public void stepsKeyedInReachTheServerAndShowOnHome() throws Exception {
		HomeActivity home = signedInHome("ann@example.com", "walk10k");
		ListView log = panel(home, 1, R.id.log_listViewEntryList);
		// Row 0 of the log list opens LogScreenActivity for that entry.
		tap(log, 0);
		LogScreenActivity day = (LogScreenActivity) next(home);
		keyIn(day, R.id.numpad_1_button, R.id.numpad_2_button, R.id.numpad_3_button);
		assertFalse(limitShown());

		User ann = app.getCurrentUser();
		// Deleting the local entries and refreshing them from the server proves the 123 steps
		// reached the backend and not only the local store.
		EntryStore.instance().deleteByUser(app, ann);
		EntryService.refreshEntries(ann);
		List<Entry> entries = EntryStore.instance().selectAllUntilDate(app, ann, new Date());
		assertEquals(Integer.valueOf(123), entries.get(0).getExerciseSteps());
		home.getSupportActionBar().getTabAt(0).select();
		assertEquals("123", text(home, R.id.profile_textView_todaysSteps));

		// 99999 steps are over the single-day limit, so this time the limit alert must appear.
		keyIn(day, R.id.numpad_9_button, R.id.numpad_9_button, R.id.numpad_9_button, R.id.numpad_9_button, R.id.numpad_9_button);
		assertTrue(limitShown());
	}

	/** The row of the trail with that name. */
	private static int trail(ListView trails, String name) {
		// The loop has no end test, so the name must be in the list.
		for (int i = 0; ; i++)
			if (((com.selvovia.tenk.model.Map) trails.getAdapter().getItem(i)).getName().equals(name))
				return i;
	}

	@Test
	public void trailSwitchReachesTheServerAndProgressOpensADestination() throws Exception {
		// cara has no trail, so the Profile hides the trail rows until she chooses one.
		HomeActivity home = signedInHome("cara@example.com", "pace333");
		assertEquals(View.GONE, home.findViewById(R.id.profile_layout_currentTrail).getVisibility());
		ListView trails = panel(home, 2, R.id.attractions_listViewAttractionList);
		tap(trails, trail(trails, "Route 66"));
		// The intent is peeked, not consumed, so next can still open it and receiveResult can
		// later be matched to it.
		Intent opened = shadowOf(home).peekNextStartedActivity();
		TrailScreenActivity screen = (TrailScreenActivity) next(home);
		String chosen = screen.getSupportActionBar().getTitle().toString();
		screen.findViewById(R.id.trail_screen_btn_switchTrail).performClick();
		Backend.runTasks();
		assertTrue(screen.isFinishing());
		// The trail screen's result code is passed to home through receiveResult; only then is the
		// Profile tab re-read for the new trail.
		shadowOf(home).receiveResult(opened, shadowOf(screen).getResultCode(), null);
		home.getSupportActionBar().getTabAt(0).select();
		assertEquals(View.VISIBLE, home.findViewById(R.id.profile_layout_currentTrail).getVisibility());
		assertEquals(chosen, text(home, R.id.profile_textView_currentTrail));
		assertEquals(View.VISIBLE, home.findViewById(R.id.profile_layout_stepTONextLocation).getVisibility());
		// The steps-to-next row appears once a trail is set, with the value from the backend data.
		assertEquals("600,000", text(home, R.id.profile_textView_stepsToNextLocation));
		// Fetching the user again from the server checks that the trail switch was stored there,
		// not only locally.
		User fromServer = UserService.fetchUser(app.getConfiguration().getCurrentDevice());
		assertEquals(app.getCurrentUser().getMap().getRemoteRowId(), fromServer.getMapId());

		trails = panel(home, 2, R.id.attractions_listViewAttractionList);
		// Tapping the trail that is now current opens its progress list; that list's first row
		// must open a DestinationScreenActivity.
		tap(trails, trail(trails, chosen));
		Activity progress = next(home);
		tap((ListView) progress.findViewById(R.id.trailProgress_listViewDestinationList), 0);
		assertTrue(next(progress) instanceof DestinationScreenActivity);
	}

	@Test
	public void teamOpensFromHomeAndRefreshes() throws Exception {
		HomeActivity home = signedInHome("ann@example.com", "walk10k");
		// The user's stored teams are deleted first, so the team list starts hidden and only the
		// menu refresh can show it.
		for (Team team : TeamStore.instance().selectAllByUser(app, app.getCurrentUser()))
			team.delete();
		ListView teams = panel(home, 3, R.id.team_listViewTeamList);
		View list = home.findViewById(R.id.team_layoutTeamList);
		assertEquals(View.GONE, list.getVisibility());
		// The first menu item triggers the refresh, after which the list layout becomes visible.
		shadowOf(home).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
		Backend.runTasks();
		assertEquals(View.VISIBLE, list.getVisibility());
		// The refreshed teams are sorted off the UI thread, which then fills the list.
		for (int wait = 0; teams.getAdapter() == null && wait < 100; wait++) {
			Thread.sleep(20);
			Backend.runTasks();
		}
		// Tapping the user's own team record opens TeamScreenActivity.
		home.findViewById(R.id.team_layoutMyTeamRecord).performClick();
		TeamScreenActivity team = (TeamScreenActivity) next(home);
		shadowOf(team).clickMenuItem(com.actionbarsherlock.view.Menu.FIRST);
		Backend.runTasks();
		// Refreshing on the team screen must set HomeActivity.RESULT_CODE_REFRESH_TEAMS as its
		// result code.
		assertEquals(HomeActivity.RESULT_CODE_REFRESH_TEAMS, shadowOf(team).getResultCode());
	}

	@Test
	public void accountsAreAddedSwitchedAndRemoved() throws Exception {
		HomeActivity home = signedInHome("ann@example.com", "walk10k");
		ListView accounts = panel(home, 6, R.id.account_listViewAccountList);
		// With only ann signed in, row 1 is the Add Account row.
		tap(accounts, 1);
		LoginActivity add = (LoginActivity) next(home);
		assertEquals("Add Account", add.getSupportActionBar().getTitle());
		home = (HomeActivity) next(Backend.signIn(add, "bob@example.com", "stride22"));
		assertEquals("bob@example.com", app.getCurrentUser().getEmail());

		accounts = panel(home, 6, R.id.account_listViewAccountList);
		// Two accounts plus the Add Account row make 3 rows.
		assertEquals(3, accounts.getCount());
		// bob, now current, is listed first, so row 1 is ann; tapping her makes her current before
		// Home reopens.
		tap(accounts, 1);
		assertEquals("ann@example.com", app.getCurrentUser().getEmail());
		home = (HomeActivity) next(home);
		assertEquals("Ann Lee", text(home, R.id.profile_textViewFullName));

		// Each pass removes the first listed account, which is the current one: first ann, leaving
		// bob, then bob, leaving no user and reopening sign-in.
		for (String remaining : new String[] { "bob@example.com", null }) {
			accounts = panel(home, 6, R.id.account_listViewAccountList);
			// The long-click listener is called directly with position 0, as a long press on the
			// first row.
			accounts.getOnItemLongClickListener().onItemLongClick(accounts, null, 0, 0);
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Backend.runTasks();
			Activity after = next(home);
			if (remaining == null) {
				assertTrue(after instanceof LoginActivity);
				assertNull(app.getCurrentUser());
			} else {
				assertEquals(remaining, app.getCurrentUser().getEmail());
				home = (HomeActivity) after;
			}
		}
	}

	@Test
	public void metricsOfUseReachTheServerThroughTheRefreshTask() throws Exception {
		HomeActivity home = signedInHome("ann@example.com", "walk10k");
		panel(home, 4, R.id.tips_listViewTipsList);
		// The service is built and started directly, and its private executeThreeMinuteTasks is
		// called through reflection so the upload runs at once.
		RefreshService service = org.robolectric.Robolectric.buildService(RefreshService.class).create().startCommand(0, 1).get();
		Method task = RefreshService.class.getDeclaredMethod("executeThreeMinuteTasks");
		task.setAccessible(true);
		task.invoke(service);
		List<String> keys = new java.util.ArrayList<String>();
		for (JSONObject event : backend.getLogEvents())
			keys.add(event.getString("key"));
		// ACCOUNTS_ADD_ACCOUNT_SUCCESS follows the sign-in, PROFILE_VIEWED the opening of Home,
		// and TIPS_LIST_VIEWED the tips panel.
		assertTrue(keys.toString(), keys.containsAll(java.util.Arrays.asList(Metrics.ACCOUNTS_ADD_ACCOUNT_SUCCESS, Metrics.PROFILE_VIEWED, Metrics.TIPS_LIST_VIEWED)));
	}

	@Test
	public void homeShowsStoredDataWhileTheServerIsDown() throws Exception {
		signedInHome("ann@example.com", "walk10k");
		User ann = app.getCurrentUser();
		// The last update is set to the epoch and the server is taken down; the launch must still
		// show the stored name.
		ann.setLastUserUpdate(new Date(0));
		ann.save();
		Backend.down();
		assertEquals("Ann Lee", text(Backend.launch(), R.id.profile_textViewFullName));
	}
}
