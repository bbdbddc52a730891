/*
 * Fills the trail list from the maps stored for the current user. When the user's maps are marked
 * stale, it first refreshes user, entries and maps from the web services. A tap on the user's
 * current map opens its progress screen. A tap on any other map opens its detail screen for a
 * result under HomeActivity's trail refresh code. The refresh task redraws through showData and
 * shows a toast when the entries update failed.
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
import android.widget.ListView;
import android.widget.Toast;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.TrailProgressActivity;
import com.selvovia.tenk.ui.activity.TrailScreenActivity;
import com.selvovia.tenk.ui.adapter.TrailDataAdapter;
import com.selvovia.tenk.ws.EntryService;
import com.selvovia.tenk.ws.MapService;
import com.selvovia.tenk.ws.UserService;

import java.util.List;

/**
 * Must be created after the host Activity's layout is set, as init looks up the list view there.
 */
public class TrailDataActivity {
    private static String TAG = "TrailDataActivity";
    private ListView listViewAttraction;
    private ProgressDialog pleaseWaitDialog;
    private Activity context;
    private User user;

    public TrailDataActivity(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        this.listViewAttraction = (ListView) context.findViewById(R.id.attractions_listViewAttractionList);
        this.user = TenkApplication.instance().getCurrentUser();
    }

    /**
     * Draws from MapStore only when maps are current; otherwise the refresh task calls back here
     * when done. A null or empty map list leaves the list untouched.
     */
    public void showData() {
        if (user.needsToUpdateMaps()) {
            refreshData();
        } else {
            final List<Map> maps;
            maps = MapStore.instance().selectAllByUser(context, user);
            if (maps == null || maps.size() == 0) {
                return;
            } else {
                listViewAttraction.setAdapter(new TrailDataAdapter(context, maps));
                listViewAttraction.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
                        Log.v(TAG, "listViewAttraction position = " + pos);
                        Map clickedMap = maps.get(pos);
                        // The current map is recognised with sameRecord against the user's map,
                        // checked only when the user has one; it opens the progress screen with no
                        // extras.
                        if (user.hasMap() && user.getMap().sameRecord(clickedMap)) {
                            // current active map
                            Intent intent = new Intent(context, TrailProgressActivity.class);
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, TrailScreenActivity.class);
                            // Other maps pass their id under TrailScreenActivity's own extra key,
                            // and the result returns to the host under the trail refresh code.
                            intent.putExtra(TrailScreenActivity.MAP_ID_EXTRA, clickedMap.getId());
                            context.startActivityForResult(intent, HomeActivity.REQUEST_CODE_REFRESH_TRAIL);
                        }
                    }
                });
            }
        }
    }

    public void refreshData() {
        TrailDataActivity.RefreshDataAsyncTask task = new TrailDataActivity.RefreshDataAsyncTask();
        task.execute();
    }

    /**
     * Same dialog and cancel handling as the other refresh tasks: a back press cancels the task,
     * and onCancelled only closes the dialog.
     */
    private class RefreshDataAsyncTask extends AsyncTask<Void, Void, Void> {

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
                    cancel(true);
                }
            });
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Three fetches run one after another on the worker thread: user, then entries, then
            // maps. Only the entries outcome is checked afterwards.
            UserService.refreshUser(user);
            EntryService.refreshEntries(user);
            MapService.refreshMaps(user);
            return null;
        }

        protected void onCancelled() {
            super.onCancelled();
            pleaseWaitDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // The dialog closes before showData, which may start another task if maps are still
            // stale. The toast depends on the entries update flag, not on the maps fetch.
            pleaseWaitDialog.dismiss();
            showData();
            if (!user.getLastEntriesUpdateSucceeded()) {
                Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

}
