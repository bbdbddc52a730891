package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.TestUsers;
import com.selvovia.tenk.model.Metric;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.MetricStore;
import com.selvovia.tenk.ui.activity.HomeActivity;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

	@Test
	public void showsTabsAndSwitchesPanels() {
		User user = TestUsers.signedIn("ann@example.org", 42, "secret");
		Date now = new Date();
		user.setLastUserUpdate(now);
		user.setLastEntriesUpdate(now);
		user.setLastMapUpdate(now);
		user.setLastTeamsUpdate(now);
		user.setLastTipsUpdate(now);
		user.setLastRecipesUpdate(now);
		user.setAverageExerciseSteps(0);
		user.save();
		Promotion promotion = new Promotion();
		promotion.setUserId(user.getId());
		promotion.setHasTeamCompetition(false);
		promotion.setHasRecipes(true);
		promotion.setHasMultiLevelTokens(false);
		promotion.setMinimumStepsLow(5000);
		promotion.save();

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ActionBar bar = home.getSupportActionBar();
		assertEquals(6, bar.getTabCount());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_panelProfile).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_panelAccounts).getVisibility());

		bar.getTabAt(5).select();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Accounts", bar.getSelectedTab().getText());
		assertEquals(View.VISIBLE, home.findViewById(R.id.home_panelAccounts).getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.home_panelProfile).getVisibility());

		List<Metric> metrics = MetricStore.instance().selectAll(TenkApplication.instance());
		assertEquals(Metrics.PROFILE_VIEWED, metrics.get(0).getKey());
		assertEquals(Metrics.ACCOUNTS_LIST_VIEWED, metrics.get(1).getKey());
	}
}
