/*
 * Checks HomeActivity's seven tabs against the data that the BackendStub sign-ins store: profile,
 * log, trails, teams, tips, recipes and accounts. texts flattens the visible TextViews into one
 * "|"-separated string, and row builds a list row through its adapter. show selects a tab and
 * idles the main looper; on the teams tab it first waits for the adapter to be replaced. started
 * consumes the next started intent and checks its target.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.LogScreenActivity;
import com.selvovia.tenk.ui.activity.LoginActivity;
import com.selvovia.tenk.ui.activity.RecipeScreenActivity;
import com.selvovia.tenk.ui.activity.RecipeSearchActivity;
import com.selvovia.tenk.ui.utils.CommonUtility;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
	private HomeActivity home;

	/** The texts the view shows, in layout order, each followed by "|". */
	static String texts(View v) {
		// A hidden view adds nothing, and neither do its children, so rows set to GONE drop out of
		// the expected strings.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Buttons are TextViews too, so their labels appear in the string.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private View row(int listId, int position) {
		ListView list = (ListView) home.findViewById(listId);
		return list.getAdapter().getView(position, null, list);
	}

	/** Selects a tab; the teams panel sorts on a thread of its own before it sets a new list adapter. */
	private void show(int tab) throws Exception {
		// The old adapter is kept so the loop can tell when the sorting thread has set a new one.
		ListAdapter teams = ((ListView) home.findViewById(R.id.team_listViewTeamList)).getAdapter();
		home.getSupportActionBar().getTabAt(tab).select();
		// Waits only on tab 3, up to 300 times 10 ms, about 3 seconds; each pass idles the main
		// looper so the posted adapter can be applied.
		for (int i = 0; i < 300 && tab == 3 && ((ListView) home.findViewById(R.id.team_listViewTeamList)).getAdapter() == teams; i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// A final idle runs whatever the tab selection posted, for every tab.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started(Class<?> screen) {
		// getNextStartedActivity consumes the intent, so each call sees the next one.
		Intent intent = shadowOf(home).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void withoutUserOpensSignIn() {
		// With no user signed in, Home finishes at once and starts LoginActivity.
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		assertTrue(home.isFinishing());
		started(LoginActivity.class);
	}

	@Test
	public void panelsShowTheStoresData() throws Exception {
		Backend.fresh();
		// bob signs in before ann, so ann is current and both appear on the accounts tab.
		Backend.signIn("bob@example.com", "stride22");
		Backend.signIn("ann@example.com", "walk10k");
		home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Backend.runTasks();
		assertEquals(7, home.getSupportActionBar().getTabCount());
		assertEquals("Ann Lee|Spring Stride|Walkers|One more block.|Today's steps|0|Daily average|10,280|Steps so far|51,400|"
				+ "Total tokens|4|Current trail|Route 66|Steps to next destination|550,100|", texts(home.findViewById(android.R.id.content)));

		show(1);
		ListView log = (ListView) home.findViewById(R.id.log_listViewEntryList);
		assertEquals(21, log.getCount());
		// Row 0 starts with the header for the current month.
		assertTrue(texts(row(R.id.log_listViewEntryList, 0)).startsWith(CommonUtility.getDateTime(new Date(), "MMMM yyyy|")));
		assertTrue(texts(row(R.id.log_listViewEntryList, 15)).endsWith("|16,500 steps|"));
		// Header ids must tell months apart that start with the same letter.
		((Entry) log.getAdapter().getItem(1)).setLoggedOn(new GregorianCalendar(2013, 6, 1).getTime());
		((Entry) log.getAdapter().getItem(2)).setLoggedOn(new GregorianCalendar(2013, 5, 30).getTime());
		// Redating the loaded entries in place puts rows 1 and 2 in July and June 2013, each under
		// its own header.
		assertEquals("July 2013|01|MON|None|", texts(row(R.id.log_listViewEntryList, 1)));
		assertEquals("June 2013|30|SUN|None|", texts(row(R.id.log_listViewEntryList, 2)));
		// Clicking position 3 sends 3 as the ENTRY_ID extra.
		log.performItemClick(null, 3, 3);
		assertEquals(3, started(LogScreenActivity.class).getIntExtra("ENTRY_ID", -1));

		show(2);
		// Route 66, the current trail, is listed second and alone shows the progress image and a
		// percentage.
		View otherTrail = row(R.id.attractions_listViewAttractionList, 0), current = row(R.id.attractions_listViewAttractionList, 1);
		assertEquals("Appalachian Trail|Georgia to Maine on foot.|", texts(otherTrail));
		assertEquals(View.GONE, otherTrail.findViewById(R.id.list_item_trail_imgProgress).getVisibility());
		assertEquals("Route 66|From Chicago to the Pacific.|1%|", texts(current));
		assertEquals(View.VISIBLE, current.findViewById(R.id.list_item_trail_imgProgress).getVisibility());

		show(3);
		assertEquals("My Team|1st|Walkers|One more block.|8.0|", texts(home.findViewById(R.id.team_layoutMyTeam)));
		assertEquals("2nd|Striders|Keep the pace.|5.0|", texts(row(R.id.team_listViewTeamList, 0)));
		// Clicking Sort By re-sorts the list; the label then reads Rank and the rank-1 team,
		// Walkers, leads it.
		home.findViewById(R.id.team_textViewSortBy).performClick();
		// The re-sort runs on the teams thread again, so show(3) waits for the new adapter.
		show(3);
		assertEquals("Rank", ((TextView) home.findViewById(R.id.team_textViewSortBy)).getText().toString());
		assertEquals("1st|Walkers|One more block.|8.0|", texts(row(R.id.team_listViewTeamList, 0)));

		show(4);
		assertEquals(4, ((ListView) home.findViewById(R.id.tips_listViewTipsList)).getCount());
		// Tips are grouped under a month header, as on the log.
		assertTrue(texts(row(R.id.tips_listViewTipsList, 0)).startsWith(CommonUtility.getDateTime(new Date(), "MMMM yyyy|") + "Walk and talk|"));

		show(5);
		assertEquals("Veggie Pizza", ((TextView) home.findViewById(R.id.recipes_textViewRecipe_of_day)).getText().toString());
		home.findViewById(R.id.recipes_textViewRecipe_of_dayLebel).performClick();
		// The recipe-of-the-day label opens RecipeScreenActivity with the id the store gives for
		// today's recipe.
		assertEquals(RecipeStore.instance().selectRecipeOfTheDay(home, TenkApplication.instance().getCurrentUser(), new Date()).getId(),
				started(RecipeScreenActivity.class).getSerializableExtra("RECIPE_ID_EXTRA"));
		home.findViewById(R.id.recipes_buttonSnack).performClick();
		// A course button opens the search with its course name as the extra.
		assertEquals("Snack", started(RecipeSearchActivity.class).getStringExtra("RECIPE_COURSE_EXTRA"));

		show(6);
		View ann = row(R.id.account_listViewAccountList, 0), bob = row(R.id.account_listViewAccountList, 1);
		assertEquals("Ann Lee|ann@example.com|", texts(ann));
		// The tick image marks the current account, ann, and is hidden for bob.
		assertEquals(View.VISIBLE, ann.findViewById(R.id.list_item_account_imageViewTicker).getVisibility());
		assertEquals("Bob Stone|bob@example.com|", texts(bob));
		assertEquals(View.GONE, bob.findViewById(R.id.list_item_account_imageViewTicker).getVisibility());
		assertEquals("Add Account|", texts(row(R.id.account_listViewAccountList, 2)));
	}
}
