/*
 * Checks that tips from two different month groups sit under different sticky headers on the home
 * screen's tips tab, and that clicking a tip opens a detail screen with its title, HTML content
 * and photo. The test rewrites the group values of the first two stored tips and opens
 * HomeActivity. It then takes the intent that the list click starts and builds TipsScreenActivity
 * from it.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.TipsScreenActivity;
import com.selvovia.tenk.ui.utils.StickyListHeadersAdapter;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TipsScreenActivityTest {

	@Test
	public void tipsGroupUnderTheirOwnHeadersAndOpenInFull() throws Exception {
		Backend.fresh();
		Backend.signIn("ann@example.com", "walk10k");
		TenkApplication app = TenkApplication.instance();
		List<Tip> tips = TipStore.instance().selectAllUntilToday(app, app.getCurrentUser());
		// Both groups use the year-month-01 plus month-name form that the server sends, with a
		// different month for each tip, so the adapter should give them different header ids; save
		// writes them back to the store the tab reads.
		tips.get(0).setGroup("20240701July 2024");
		tips.get(0).save();
		tips.get(1).setGroup("20240601June 2024");
		tips.get(1).save();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.getSupportActionBar().getTabAt(4).select();
		// Idling the main looper runs the work queued by the tab selection, so the tips list
		// exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = (ListView) home.findViewById(R.id.tips_listViewTipsList);
		StickyListHeadersAdapter adapter = (StickyListHeadersAdapter) list.getAdapter();
		assertNotEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));

		// Clicking position 1 is expected to open tips.get(1), so the list order has to match the
		// order selectAllUntilToday returned.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(home).getNextStartedActivity();
		TipsScreenActivity screen = Robolectric.buildActivity(TipsScreenActivity.class, intent).setup().get();
		// Queued tasks run before the checks, including the photo check, which expects a
		// 64-pixel-wide bitmap.
		Backend.runTasks();
		assertEquals(tips.get(1).getTitle(), screen.getSupportActionBar().getTitle());
		assertEquals(tips.get(1).getTitle(), ((TextView) screen.findViewById(R.id.tips_screen_textViewName)).getText().toString());
		String html = shadowOf((WebView) screen.findViewById(R.id.tips_screen_webViewDescription)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.contains(tips.get(1).getContent()));
		assertEquals(64, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.tips_screen_imageViewPhoto)).getDrawable()).getBitmap().getWidth());
	}
}
