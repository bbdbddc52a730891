/*
 * Opens the team screen for two teams and checks the header texts, the member rows, the team
 * e-mail action and how another team's member rows differ. The helper team turns a server-side
 * team id into the local row id that the activity takes as TEAM_ID_EXTRA, then opens the screen
 * through Backend.open. Sign-in has to come first so that the team store holds the teams being
 * looked up.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.view.Menu;
import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ui.activity.TeamScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TeamScreenActivityTest {

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * The store lookup comes before the intent is built because the extra carries the local row
	 * id, not the remote id passed in.
	 */
	private static Activity team(String remoteId) throws Exception {
		TenkApplication app = TenkApplication.instance();
		Long id = TeamStore.instance().selectLocalRowIdFromRemoteRowId(app, Long.valueOf(remoteId));
		return Backend.open(new Intent(app, TeamScreenActivity.class).putExtra("TEAM_ID_EXTRA", id));
	}

	@Test
	public void showsStandingAndMembersAndEmailsTheTeammates() throws Exception {
		Backend.fresh();
		Backend.signIn("ann@example.com", "walk10k");
		Activity mine = team("7");
		View screen = mine.getWindow().getDecorView();
		assertEquals("Walkers", text(screen, R.id.team_screen_textViewName));
		assertEquals("One more block.", text(screen, R.id.team_screen_textViewMoto));
		assertEquals("1st", text(screen, R.id.team_screen_textViewRank));
		assertEquals("8", text(screen, R.id.team_screen_textViewScore));
		assertEquals("9,200", text(screen, R.id.team_screen_textViewAvgSteps));
		assertEquals("3.5", text(screen, R.id.team_screen_textViewAvgTokens));
		ListView members = (ListView) mine.findViewById(R.id.team_screen_listViewMemberList);
		assertEquals(2, members.getCount());
		// getView with a null convertView builds a fresh row for position 1, the second member, so
		// the check does not rely on the ListView having laid out its children.
		View bob = members.getAdapter().getView(1, null, members);
		assertEquals("Bob Stone", text(bob, R.id.list_item_team_member_textViewName));
		assertEquals("7,400", text(bob, R.id.list_item_team_member_textViewAvgStep));

		shadowOf(mine).clickMenuItem(Menu.FIRST + 1);
		// The started intent holds the actual ACTION_SEND intent in EXTRA_INTENT, so it is
		// unwrapped before its action, recipients and subject are checked; only the teammate is
		// expected as recipient, not the sender.
		Intent email = shadowOf(mine).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertArrayEquals(new String[] { "Bob Stone <bob@example.com>" }, email.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("A message from Ann Lee to the team", email.getStringExtra(Intent.EXTRA_SUBJECT));

		Activity other = team("8");
		members = (ListView) other.findViewById(R.id.team_screen_listViewMemberList);
		assertEquals("Striders", text(other.getWindow().getDecorView(), R.id.team_screen_textViewName));
		// For this other team, the first member row's states layout is expected to be GONE.
		assertEquals(View.GONE, members.getAdapter().getView(0, null, members).findViewById(R.id.list_item_team_member_layoutStates).getVisibility());
	}
}
