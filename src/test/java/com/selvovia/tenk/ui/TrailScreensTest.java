/*
 * Exercises the trail detail, trail progress and destination screens for the signed-in user. Each
 * test starts from a fresh backend with the same user signed in. Screens are opened with local row
 * ids looked up from known remote ids, because the activities' extras carry local ids. The trail
 * test follows the switch-trail action through its progress dialog, toast and result code, and the
 * progress test follows a list click into the destination screen.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.ui.activity.DestinationScreenActivity;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.TrailProgressActivity;
import com.selvovia.tenk.ui.activity.TrailScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TrailScreensTest {
	private final TenkApplication app = TenkApplication.instance();

	/**
	 * Runs before each test, so each test repeats the same reset and sign-in rather than depending
	 * on another test's state.
	 */
	@Before
	public void signIn() throws Exception {
		Backend.fresh();
		Backend.signIn("ann@example.com", "walk10k");
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Reads the width of the bitmap in an ImageView. A drawable that is not a BitmapDrawable fails
	 * with a ClassCastException, and a missing one fails with a NullPointerException, so either
	 * way the test fails.
	 */
	private static int photoWidth(Activity screen, int id) {
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getWidth();
	}

	private Activity trail(String remoteId) throws Exception {
		Long id = MapStore.instance().selectLocalRowIdFromRemoteRowId(app, Long.valueOf(remoteId));
		return Backend.open(new Intent(app, TrailScreenActivity.class).putExtra(TrailScreenActivity.MAP_ID_EXTRA, id));
	}

	@Test
	public void trailShowsItsSummaryLinksToProgressAndSwitches() throws Exception {
		Activity walked = trail("3");
		assertEquals("Route 66", ((TrailScreenActivity) walked).getSupportActionBar().getTitle());
		assertEquals("Route 66", text(walked, R.id.attractions_screen_textViewName));
		assertEquals("From Chicago to the Pacific.", text(walked, R.id.attractions_screen_textViewDescription));
		assertEquals(64, photoWidth(walked, R.id.attractions_screen_imageViewPhoto));
		// The see-progress button should start TrailProgressActivity with the shown trail's local
		// id as MAP_ID; resolving that id through MapStore confirms it is the same trail.
		walked.findViewById(R.id.trail_screen_btn_seeProgress).performClick();
		Intent progress = shadowOf(walked).getNextStartedActivity();
		assertEquals(TrailProgressActivity.class.getName(), progress.getComponent().getClassName());
		assertEquals("Route 66", MapStore.instance().selectById(app, progress.getLongExtra("MAP_ID", 0)).getName());

		Activity other = trail("4");
		// For the trail with remote id 4, the map section is expected to be hidden.
		assertEquals(View.GONE, other.findViewById(R.id.trail_screen_layout_map).getVisibility());
		other.findViewById(R.id.trail_screen_btn_switchTrail).performClick();
		// The switch shows a progress dialog first. It must be showing before Backend.runTasks and
		// closed after, which shows that the switch work runs through the queued tasks.
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Switching trail", shadowOf(dialog).getMessage());
		assertTrue(dialog.isShowing());
		Backend.runTasks();
		assertFalse(dialog.isShowing());
		assertEquals("You are now logging on: Appalachian Trail", ShadowToast.getTextOfLatestToast());
		// After the switch the screen finishes with the result code that HomeActivity defines for
		// refreshing trails.
		assertTrue(other.isFinishing());
		assertEquals(HomeActivity.RESULT_CODE_REFRESH_TRAILS, shadowOf(other).getResultCode());
	}

	@Test
	public void progressListsTheVisitedDestinationsAndOpensOne() throws Exception {
		// The progress screen is opened for the map with remote id 3, the same trail as in the
		// first test.
		Long map = MapStore.instance().selectLocalRowIdFromRemoteRowId(app, 3L);
		Activity progress = Backend.open(new Intent(app, TrailProgressActivity.class).putExtra("MAP_ID", map));
		ListView list = (ListView) progress.findViewById(R.id.trailProgress_listViewDestinationList);
		assertEquals(1, list.getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Chicago", ((TextView) row.findViewById(R.id.list_item_trailProgress_textViewTitle)).getText().toString());
		// Clicking the row should start DestinationScreenActivity with the local destination id as
		// DESTINATION_ID, which resolves back to Chicago.
		list.performItemClick(row, 0, 0);
		Intent opened = shadowOf(progress).getNextStartedActivity();
		assertEquals(DestinationScreenActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("Chicago", DestinationStore.instance().selectById(app, opened.getLongExtra("DESTINATION_ID", 0)).getName());

		User user = app.getCurrentUser();
		// The user's map is cleared and saved, and no MAP_ID extra is given, so the progress
		// screen is expected to finish at once.
		user.setMapId(null);
		user.save();
		assertTrue(Backend.open(new Intent(app, TrailProgressActivity.class)).isFinishing());
	}

	@Test
	public void destinationShowsItsNamePhotoAndText() throws Exception {
		Long id = DestinationStore.instance().selectLocalRowIdFromRemoteRowId(app, 32L);
		Activity destination = Backend.open(new Intent(app, DestinationScreenActivity.class).putExtra("DESTINATION_ID", id));
		assertEquals("St. Louis", ((DestinationScreenActivity) destination).getSupportActionBar().getTitle());
		assertEquals("St. Louis", text(destination, R.id.destination_screen_textViewName));
		// The description is trimmed before comparing because the displayed text may carry
		// surrounding whitespace.
		assertEquals("Cross the Mississippi.", text(destination, R.id.destination_screen_textViewDescription).trim());
		assertEquals(64, photoWidth(destination, R.id.destination_screen_imageViewPhoto));
	}
}
