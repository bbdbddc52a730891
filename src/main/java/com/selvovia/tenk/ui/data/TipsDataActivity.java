/*
 * Shows the tips list for the current user. Tips come from TipStore.selectAllUntilToday and are
 * bound to a sticky-header list. When the user's flags mark tips as stale, a background task first
 * refreshes them through TipService and then calls showData again. Tapping a tip opens its detail
 * screen and records a tracking action.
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

import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ui.activity.TipsScreenActivity;
import com.selvovia.tenk.ui.adapter.TipsDataAdapter;
import com.selvovia.tenk.ui.utils.StickyListHeadersListView;
import com.selvovia.tenk.ws.TipService;

import java.util.List;

/**
 * Wraps the host Activity and must be created after its layout is set, since init looks up the
 * list view there.
 */
public class TipsDataActivity {
    private static String TAG = "TipsDataActivity";

    private StickyListHeadersListView listViewTips;
    private ProgressDialog pleaseWaitDialog;
    private Activity context;
    public User user;

    public TipsDataActivity(Activity context) {
        this.context = context;
        init();
    }

    private void init() {
        this.listViewTips = (StickyListHeadersListView) this.context.findViewById(R.id.tips_listViewTipsList);
        this.user = TenkApplication.instance().getCurrentUser();
    }

    public void refreshData() {
        TipsDataActivity.TipsDataAsyncTask task = new TipsDataActivity.TipsDataAsyncTask();
        task.execute();
    }

    /**
     * Draws now only when tips are current; otherwise the refresh task's onPostExecute returns
     * here.
     */
    public void showData() {
        if (user.needsToUpdateTips()) {
            refreshData();
        } else {
            final List<Tip> tips;
            tips = TipStore.instance().selectAllUntilToday(context, user);
            Log.e(TAG, "Number of tips: " + tips.size());
            // An empty result returns without touching the list, so any adapter bound earlier
            // stays in place.
            if (tips == null || tips.size() == 0) {
                return;
            } else {
                TipsDataAdapter adapter = new TipsDataAdapter(context, tips);
                listViewTips.setAdapter(adapter);
                // Captures the same tips list given to the adapter; the detail screen is started
                // plainly, with no result expected.
                listViewTips.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View v, int position, long arg3) {
                        Log.v(TAG, "listViewTips position = " + position);
                        Intent intent = new Intent(context, TipsScreenActivity.class);
                        intent.putExtra("TIP_ID_EXTRA", tips.get(position).getId());
                        context.startActivity(intent);
                        TenkApplication.instance().trackAction(Metrics.TIPS_TIP_VIEWED);
                    }
                });
            }
            return;
        }
    }

    /**
     * Same dialog and cancel handling as the other refresh tasks: a back press cancels the task,
     * and onCancelled only closes the dialog.
     */
    private class TipsDataAsyncTask extends AsyncTask<Void, Void, Void> {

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
            TipService.refreshTips(user);
            return null;
        }

        protected void onCancelled() {
            super.onCancelled();
            pleaseWaitDialog.dismiss();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // After a completed fetch, showData redraws the list, or starts another refresh if
            // tips are still marked stale; no toast is shown here.
            pleaseWaitDialog.dismiss();
            showData();
        }
    }
}
