/*
 * Drives the log-entry list inside a host Activity, shown as a list with sticky headers. showData
 * either starts a background refresh when the user's entries are due for update, or loads entries
 * up to now from the local store into the adapter. A nested AsyncTask shows a progress dialog,
 * runs the web service call off the UI thread, then on the UI thread reloads the list for a
 * refresh or updates adapter rows for a save. The task and the outer object share the dialog,
 * user, adapter and touched-entry fields.
 */
package com.selvovia.tenk.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.ui.activity.LogScreenActivity;
import com.selvovia.tenk.ui.adapter.LogEntryAdapter;
import com.selvovia.tenk.ui.utils.StickyListHeadersListView;
import com.selvovia.tenk.ws.EntryService;

import java.util.Date;
import java.util.List;

public class LogDataActivity {

	/**
	 * Process codes that choose the dialog message, the service call and the follow-up work in
	 * LogDataAsyncTask.
	 */
	public static final int PROCESS_LOG_REFRESH = 1;
	public static final int PROCESS_LOG_SAVE = 2;
	static final String TAG = "LogDataActivity";


	private ProgressDialog pleaseWaitDialog;
	private LogEntryAdapter adapter;
	public User user;
	private Activity context;
	private StickyListHeadersListView listViewEntries;
	private ImageView imgSticker;
	private List<Entry> entries;
	
	/**
	 * Holds -1 when no single entry is chosen, which makes refreshAdapter refresh every entry.
	 */
	private int indexOfTouchedEntry = -1;
	private Entry touchedEntry = null;
	
	
	public LogDataActivity(Activity c){
		context = c;
		this.init();
	}

	
	private void init() {
		// Find list object from layout file
		listViewEntries = (StickyListHeadersListView) context
				.findViewById(R.id.log_listViewEntryList);
		listViewEntries = (StickyListHeadersListView) context.findViewById(R.id.log_listViewEntryList);
		imgSticker = (ImageView) context.findViewById(R.id.log_imgSticker);
		imgSticker.setVisibility(View.GONE);
		 // The current user is read once here, so this instance keeps working with that user.
		 this.user = TenkApplication.instance().getCurrentUser();
	}
	
	public boolean handleBackButton()
	{
		// Reports the back press as not handled.
		return false;
	}
	
	/**
	 * refreshes this specific activity
	 */
	public void refreshData() {
			// A new task is needed on each call because an AsyncTask runs only once.
			new LogDataAsyncTask(PROCESS_LOG_REFRESH).execute();

	}
	
	/**
	 * Refreshes the touched entry, or all entries if none was touched
	 * 
	 */
	public void refreshAdapter() {
		
		// With no adapter yet, nothing is on screen to update, so the full load in showData runs
		// instead.
		if (adapter != null)
		{
			if (indexOfTouchedEntry > -1)
			{
				// Refresh a single entry at that index
				Entry e = (Entry) adapter.getItem(indexOfTouchedEntry);
				if (e != null) {
					e.refresh();
					adapter.notifyDataSetChanged();
				}
			}
			else
			{
				// Each entry reloads its own data before one notifyDataSetChanged redraws the
				// list.
				for (Entry e : entries)
				{
					e.refresh();
				}
				adapter.notifyDataSetChanged();
			}
		}
		else
		{
			showData();
		}
	}
	
	public void showData()
	{
		// When an update is due, a refresh is fetched first; its onPostExecute calls showData
		// again to show the result.
		if (user.needsToUpdateEntries())
		{
			refreshData();
		}
		else
		{
			// Only entries dated up to the present moment are loaded.
			entries = EntryStore.instance().selectAllUntilDate(context, user, new Date()); //just get entries before or equal of today
			// The adapter is created once and reset with new entries afterwards, so the list keeps
			// the same adapter.
			if (adapter == null) {
				adapter = new LogEntryAdapter(context, entries, user);
				listViewEntries.setAdapter(adapter);				
			}
			else{
				adapter.reset(entries);
				adapter.notifyDataSetChanged();
			}
			
			listViewEntries.setItemsCanFocus(false);
			// The click listener that opens an entry's screen is set only when the user does not
			// log automatically.
			if(!user.isAutomaticLogging())
			{
				listViewEntries.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						
						Intent intent = new Intent(context, LogScreenActivity.class);
						// The extra carries the clicked list position.
						intent.putExtra("ENTRY_ID", position);
						context.startActivity(intent);
					}			
				});
			}
		}
	}
	

	
	private class LogDataAsyncTask extends AsyncTask<Void, Void , Void>
	{
		private int process;
		
		public LogDataAsyncTask(int processType) {
			process = processType;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			pleaseWaitDialog = new ProgressDialog(context); 
			pleaseWaitDialog.setIndeterminate(true);
			pleaseWaitDialog.setCanceledOnTouchOutside(false);
			// Cancelling the dialog, such as with the back key, cancels the task with
			// interruption; setCanceledOnTouchOutside(false) means a touch outside does not.
			pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() 
	        {
	            @Override
	            public void onCancel(DialogInterface dialog)
	            {
	            	LogDataAsyncTask.this.cancel(true);
	            }
	        });
	        
	        if (process == PROCESS_LOG_REFRESH)
	        {
	        	pleaseWaitDialog.setMessage("Refreshing...");
				pleaseWaitDialog.show();
	        }
	        else if(process == PROCESS_LOG_SAVE)
	        {
	        	pleaseWaitDialog.setMessage("Saving...");
				pleaseWaitDialog.show();
	        }

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread, so only the service calls happen here and no views are
			// touched.
			if(process == PROCESS_LOG_REFRESH)
			{				
				EntryService.refreshEntries(user);
			}
			else if(process == PROCESS_LOG_SAVE)
			{
				EntryService.pushEntry(touchedEntry);
			}
			
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			// The dialog is dismissed on cancel as well, since onPostExecute does not run after
			// cancellation.
			pleaseWaitDialog.dismiss();
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			
			pleaseWaitDialog.dismiss();
            
			if(process == PROCESS_LOG_REFRESH)
			{
				// The list is reloaded first; the toast then reports a failed update from the flag
				// the service call left on the user.
				showData();
				//Process refresh has finished
				if (!user.getLastEntriesUpdateSucceeded())
				{
					//display failed message
					Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
				}
			}
			else if(process == PROCESS_LOG_SAVE)
			{
				// After a save, refreshAdapter updates the touched entry, or all entries if none
				// is set.
				refreshAdapter();
			}

		}
		
	} 

}
