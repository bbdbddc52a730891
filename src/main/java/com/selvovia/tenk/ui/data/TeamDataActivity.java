/*
 * Binds the team screen of a host Activity to team data for the current user. It shows teams from
 * local storage, or fetches them from the web services on a background task first when the user's
 * flags say an update is due. showData reads the teams and the user's own team from TeamStore. It
 * sorts the list in place on a worker thread, by name or by rank, then fills the list on the UI
 * thread, plus a separate my-team record when the user's team is among them. A finished refresh
 * calls showData again, and taps open the team screen for a result.
 */
package com.selvovia.tenk.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.core.Utilities;
import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.TeamScreenActivity;
import com.selvovia.tenk.ui.adapter.TeamDataAdapter;
import com.selvovia.tenk.ui.utils.CommonUtility;
import com.selvovia.tenk.ui.utils.SortByUtilty;
import com.selvovia.tenk.ws.TeamService;
import com.selvovia.tenk.ws.UserService;

import java.util.Collections;
import java.util.List;

/**
 * Not an Activity itself: it wraps the Activity passed in and keeps views looked up from that
 * Activity's layout. It must therefore be created after that Activity has set its content view, or
 * the lookups in init find nothing.
 */
public class TeamDataActivity {
    private static final String TAG = "TeamDataActivity";
    /**
     * Sort mode codes passed to showData and refreshData; the sort label text "A-Z" or "Rank" is
     * what carries the current mode between calls.
     */
    private static int SORT_BY_AtoZ = 0;
    private static int SORT_BY_RANK = 1;

    private LinearLayout layoutMyTeam;
    private LinearLayout layoutMyTeamRecord;
    private TextView myTeamLabel;
    private TextView myTeamName;
    private TextView myTeamMoto;
    private TextView myTeamScore;
    private TextView myTeamRank;
    private LinearLayout layoutTeamList;
    private TextView textViewSortBy;
    private ListView listViewTeam;
    private ProgressDialog pleaseWaitDialog;
    private Activity context;

    /**
     * Current user from the application, read once in init; its flags decide whether showData
     * reads from the store or starts a refresh.
     */
    public User user;

    public TeamDataActivity(Activity context) {
        this.context = context;
        init();
    }

    /**
     * Looks up every view once and hides the my-team block, which stays hidden until updateMyTeam
     * fills it.
     */
    private void init() {
        this.layoutMyTeam = (LinearLayout) this.context.findViewById(R.id.team_layoutMyTeam);
        this.myTeamLabel = (TextView) this.context.findViewById(R.id.team_textViewMyTeamLabel);
        this.layoutMyTeamRecord = (LinearLayout) this.context.findViewById(R.id.team_layoutMyTeamRecord);
        this.myTeamName = (TextView) this.context.findViewById(R.id.list_item_team_textViewTeam_Name);
        this.myTeamMoto = (TextView) this.context.findViewById(R.id.list_item_team_textViewTeam_Moto);
        this.myTeamScore = (TextView) this.context.findViewById(R.id.list_item_team_textViewTeam_Score);
        this.myTeamRank = (TextView) this.context.findViewById(R.id.list_item_team_textViewTeam_Rank);
        this.layoutMyTeam.setVisibility(View.GONE);

        this.layoutTeamList = (LinearLayout) this.context.findViewById(R.id.team_layoutTeamList);
        this.textViewSortBy = (TextView) this.context.findViewById(R.id.team_textViewSortBy);
        this.listViewTeam = (ListView) this.context.findViewById(R.id.team_listViewTeamList);

        user = TenkApplication.instance().getCurrentUser();
        Log.e("Team", "user " + user.hasTeam());
    }

    /**
     * Fetches team data off the UI thread behind a progress dialog, then redraws with the sort
     * mode given at creation.
     */
    private class TeamDataAsyncTask extends AsyncTask<Void, Void, Void> {
        int _sortByValue = 0;

        public TeamDataAsyncTask(int mSortByValue) {
            this._sortByValue = mSortByValue;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog is kept in the outer field so onCancelled and onPostExecute can dismiss
            // it. Taps outside are ignored, but a back press cancels the dialog and, through the
            // listener, the task.
            pleaseWaitDialog = new ProgressDialog(context);
            pleaseWaitDialog.setIndeterminate(true);
            pleaseWaitDialog.setCanceledOnTouchOutside(false);
            pleaseWaitDialog.setMessage("Refreshing...");
            pleaseWaitDialog.show();
            pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // cancel(true) may interrupt the running fetch; AsyncTask then calls
                    // onCancelled instead of onPostExecute, so no redraw happens.
                    cancel(true);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread; the user is refetched only while it has no team, and always
            // before the teams fetch.
            if (!user.hasTeam()) {
                UserService.refreshUser(user);
            }
            TeamService.refreshTeams(user);
            return null;
        }

        /**
         * Called after a cancel in place of onPostExecute, so the dialog is closed and the list is
         * left as it was.
         */
        protected void onCancelled() {
            super.onCancelled();
            pleaseWaitDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Dismissed before showData, which may start a new task with its own dialog; the toast
            // then appears whenever the user's last teams update is marked as failed.
            pleaseWaitDialog.dismiss();
            showData(this._sortByValue);
            if (!user.getLastTeamsUpdateSucceeded()) {
                Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Each call starts a separate task with its own dialog; calls are not merged.
     */
    public void refreshData(int _sortByValue) {
        TeamDataAsyncTask task = new TeamDataAsyncTask(_sortByValue);
        task.execute();
    }

    /**
     * Reuses the mode the label shows: "A-Z" gives SORT_BY_AtoZ, and any other label text, "Rank"
     * included, gives SORT_BY_RANK.
     */
    public void showData() {
        showData(textViewSortBy.getText().equals("A-Z") ? SORT_BY_AtoZ : SORT_BY_RANK);
    }

    public void showData(int _sortByValue) {
        // get all teams from DB
        if (user.needsToUpdateTeams()) {
            refreshData(_sortByValue);
        } else {
            final List<Team> teams;
            teams = TeamStore.instance().selectAllByUser(context, user);
            Log.e("Team", "user " + user.hasTeam() + " teams:" + teams.toString());
            Team myTeamInDatabase = TeamStore.instance().selectMyTeamForUser(context, user);
            // The user's team is taken from the list itself using Team equality, so it is the same
            // object that gets sorted and bound. For example, if indexOf finds it at position 3,
            // myTeam is teams.get(3). If the stored team is null or absent from the list, myTeam
            // is null and no my-team block is shown.
            final Team myTeam = (myTeamInDatabase != null && teams.contains(myTeamInDatabase)) ? teams.get(teams.indexOf(myTeamInDatabase)) : null;

            // With no teams the whole list section is hidden, and the my-team block keeps whatever
            // visibility it had.
            if (teams == null || teams.size() == 0) {
                layoutTeamList.setVisibility(View.GONE);
                return;
            } else {
                layoutTeamList.setVisibility(View.VISIBLE);
                // teams are saved in DB: sort them off the UI thread, then show them
                Log.v(TAG, "teams list size = " + teams.size());
                // The two branches differ only in comparator and label. Any mode other than 0 or 1
                // binds nothing and only makes the list section visible.
                if (_sortByValue == SORT_BY_AtoZ) {
                    this.textViewSortBy.setText("A-Z");
                    // Sorts in place on a plain thread, then posts back to the UI thread, because
                    // views may only be changed there. The list and myTeam are final so the inner
                    // classes can capture them.
                    new Thread() {
                        public void run() {
                            Collections.sort(teams, new SortByUtilty.AtoZComprator());
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Without a team of the user's in the list, the my-team block
                                    // is hidden and only the sorted list is bound.
                                    if (myTeam != null) {
                                        showWithMyTeam(myTeam, teams);
                                    } else {
                                        layoutMyTeam.setVisibility(View.GONE);
                                        listViewTeam.setAdapter(new TeamDataAdapter(context, teams));
                                        setTeamListItemClick(teams);
                                    }
                                }
                            });
                        }
                    }.start();
                }
                // Same steps as the A-Z branch, with the rank comparator and the "Rank" label.
                if (_sortByValue == SORT_BY_RANK) {
                    this.textViewSortBy.setText("Rank");
                    new Thread() {
                        public void run() {
                            Collections.sort(teams, new SortByUtilty.RankComprator());
                            context.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (myTeam != null) {
                                        showWithMyTeam(myTeam, teams);
                                    } else {
                                        layoutMyTeam.setVisibility(View.GONE);
                                        listViewTeam.setAdapter(new TeamDataAdapter(context, teams));
                                        setTeamListItemClick(teams);
                                    }
                                }
                            });
                        }
                    }.start();
                }

            }
        }

    }

    /**
     * Binds the full sorted list, which still contains the user's team, then fills and shows the
     * my-team record and makes a tap on it open that team.
     */
    private void showWithMyTeam(final Team myTeam, final List<Team> teams) {
        listViewTeam.setAdapter(new TeamDataAdapter(context, teams));
        setTeamListItemClick(teams);

        updateMyTeam(myTeam);
        layoutMyTeamRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TeamScreenActivity.class);
                // Started with HomeActivity's team refresh request code, so the result comes back
                // to the host Activity under that code, as with list taps.
                intent.putExtra("TEAM_ID_EXTRA", myTeam.getId());
                context.startActivityForResult(intent, HomeActivity.REQUEST_CODE_REFRESH_TEAM);
                TenkApplication.instance().trackAction(Metrics.TEAMS_MY_TEAM_VIEWED);
            }
        });
    }

    /**
     * The score is rounded to two places by CommonUtility.Round and turned into text by the
     * empty-string concatenation; the rank is shown as the string from Utilities.ordinalize.
     */
    private void updateMyTeam(Team myTeam) {
        myTeamLabel.setText("My Team");
        myTeamName.setText(myTeam.getName());
        myTeamMoto.setText(myTeam.getMotto());
        myTeamScore.setText("" + CommonUtility.Round(myTeam.getScore().floatValue(), 2));
        String rank = Utilities.ordinalize(myTeam.getRank());
        myTeamRank.setText(rank);
        layoutMyTeam.setVisibility(View.VISIBLE);
    }

    /**
     * The listener captures the same list given to the adapter, so pos indexes the sorted order on
     * screen. Each showData replaces it with a listener for the new list.
     */
    private void setTeamListItemClick(final List<Team> teams) {
        this.listViewTeam.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                Intent intent = new Intent(context, TeamScreenActivity.class);
                intent.putExtra("TEAM_ID_EXTRA", teams.get(pos).getId());
                TenkApplication.instance().trackAction(Metrics.TEAMS_TEAM_VIEWED);
                context.startActivityForResult(intent, HomeActivity.REQUEST_CODE_REFRESH_TEAM);
            }
        });
    }

}
