/*
 * Shows one team's name, motto, rank, score and averages, plus a member list, for a team id passed
 * in the launching intent, and lets the user refresh it or email teammates. onCreate loads the
 * team from TeamStore and fills the views through showData. When the team reports stale members,
 * or when Refresh is tapped, TeamDataAsyncTask refreshes that team through TeamService and
 * redraws. It then starts a second task that calls TeamService.refreshTeams for the current user.
 * Both tasks and showData share the team field set in onCreate.
 */
package com.selvovia.tenk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.core.Utilities;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.TeamMember;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ui.adapter.TeamMemberAdapter;
import com.selvovia.tenk.ws.TeamService;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class TeamScreenActivity extends SherlockActivity {

	private static final String TAG = TeamScreenActivity.class.getSimpleName();
	private Activity context;

	private Team team;
	private long teamId;
	private TextView teamName;
	private TextView teamMotto;
	private TextView teamRank;
	private TextView teamScore;
	private TextView teamAvgSteps;
	private TextView teamAvgTokens;
	private ListView listTeamMember;
	private ProgressDialog pleaseWaitDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The theme is set before super.onCreate so that views inflated afterwards pick it up.
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_team_screen);
		Bundle extras = getIntent().getExtras();
		// A missing extra yields 0 from getLong, and that 0 is still passed to TeamStore as the
		// id.
		teamId = extras.getLong("TEAM_ID_EXTRA");

		mActionBar.setTitle("Teams");

		teamName = (TextView) findViewById(R.id.team_screen_textViewName);
		teamMotto = (TextView) findViewById(R.id.team_screen_textViewMoto);
		teamAvgSteps = (TextView)findViewById(R.id.team_screen_textViewAvgSteps);
		teamAvgTokens = (TextView)findViewById(R.id.team_screen_textViewAvgTokens);
		teamScore = (TextView)findViewById(R.id.team_screen_textViewScore);
		teamRank = (TextView)findViewById(R.id.team_screen_textViewRank);
		listTeamMember = (ListView) findViewById(R.id.team_screen_listViewMemberList);

		team = TeamStore.instance().selectById(context, teamId);

		// A team missing from the local store ends the screen at once; showData would otherwise
		// dereference null.
		if (team != null) {
			showData();
			// Cached data is shown first, so the refresh only updates views that already hold
			// content.
			if (team.needsToRefreshMembers()) {
				new TeamDataAsyncTask().execute();
			}
		} else {
			finish();
		}

	}

	private void showData() {

		List<TeamMember> teamMembers = team.getTeamMembers();

		teamName.setText(team.getName());
		teamMotto.setText(team.getMotto());

		// Score and average steps are rounded to whole numbers, so 1234.5 becomes 1235; average
		// tokens are shown unrounded as a float string.
		final int score = Math.round(team.getScore().floatValue());
		final String rank = Utilities.ordinalize(team.getRank()); // 2nd, 3rd
		final int avgSteps = Math.round(team.getAverageSteps().floatValue());
		final float avgTokens = team.getAverageTokens();

		// US grouping renders 12345 as "12,345" whatever the device locale.
		teamAvgSteps.setText(NumberFormat.getNumberInstance(Locale.US).format(avgSteps));
		teamAvgTokens.setText(String.valueOf(avgTokens));
		teamScore.setText(String.valueOf(score));
		teamRank.setText(rank);

		// A fresh adapter is built on every call, so a redraw after a refresh picks up the current
		// member list.
		listTeamMember.setAdapter(new TeamMemberAdapter(context, team, teamMembers));

	}

	/**
	 * Refreshes this one team in the background behind a modal dialog, then redraws and chains the
	 * refresh for the current user. It is started from onCreate and from the Refresh menu item.
	 */
	private class TeamDataAsyncTask extends AsyncTask<Void, Void, Void> {

		public TeamDataAsyncTask() {
			super();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pleaseWaitDialog = new ProgressDialog(context);
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setCanceledOnTouchOutside(false);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The dialog's cancel cancels the task with interruption; AsyncTask then calls
					// onCancelled instead of onPostExecute, so neither the redraw nor the chained
					// refresh happens.
					cancel(true);
				}
			});

			// The result code tells HomeActivity to reload teams when this screen returns; it is
			// set before the work runs, so it stays set even if the task is cancelled.
			setResult(HomeActivity.RESULT_CODE_REFRESH_TEAMS);
		}

		@Override
		protected Void doInBackground(Void... params) {
			TeamService.refreshTeam(team);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			// showData reads the same team instance that was passed to refreshTeam; nothing is
			// reloaded from TeamStore.
			showData();

			// This task is started only once the single-team task reaches onPostExecute, so the
			// two network refreshes run one after the other.
			RefreshAllTeamsDataAsyncTask allTeamsTask = new RefreshAllTeamsDataAsyncTask();
			allTeamsTask.execute();
		}

	}

	/**
	 * Runs the refresh for the current user with no dialog; its only visible effect here is a
	 * debug log line.
	 */
	private class RefreshAllTeamsDataAsyncTask extends AsyncTask<Void, Void, Void> {

		public RefreshAllTeamsDataAsyncTask() {
			super();
		}

		@Override
		protected Void doInBackground(Void... params) {
			TeamService.refreshTeams(TenkApplication.instance().getCurrentUser());
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.d(TAG, "All teams refreshed");
		}

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		// Menu.FIRST identifies Refresh and Menu.FIRST + 1 identifies Email in
		// onOptionsItemSelected; both items are shown in the action bar whenever they are added.
		menu.add(1, Menu.FIRST, Menu.NONE, "Refresh")
				.setIcon(R.drawable.ic_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		// Email is offered only when isMyTeam says the current user belongs to this team.
		if(TenkApplication.instance().getCurrentUser().isMyTeam(team))
			menu.add(1, Menu.FIRST + 1, Menu.NONE, "Email")
					.setIcon(R.drawable.ic_dialog_email).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);


		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Every branch still falls through to super.onOptionsItemSelected after its own action.
		switch (item.getItemId()) {

			case Menu.FIRST:
				new TeamDataAsyncTask().execute();
				break;

			case Menu.FIRST + 1:
				User me = TenkApplication.instance().getCurrentUser();
				// The subject resource holds the placeholder NAME, which is replaced with the
				// sender's full name.
				String message_subject = getResources().getString(R.string.team_email_subject).replace("NAME", me.getFullName());
				Intent emailIntent = new Intent(Intent.ACTION_SEND);
				emailIntent.setType("plain/text");
				// Recipients are the team's member emails minus the sender, who is matched by
				// remote row id.
				emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, team.getTeamMemberEmailsWithout(me.getRemoteRowId()));
				emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, message_subject);
				// A chooser lets the user pick the mail app each time.
				startActivity(Intent.createChooser(emailIntent, getResources().getString(R.string.send_email_chooser_title)));
				break;

			case android.R.id.home:
				onBackPressed();

		}

		return super.onOptionsItemSelected(item);
	}

}
