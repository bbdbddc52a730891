/*
 * Keeps a user's local diary entries in step with the server and uploads single edited entries.
 * refreshEntries sends a compact compare list of local rows, lets a CompareResponseHandler match
 * the reply against the user's stored entries, then reconciles the store and records success on
 * the user. pushEntry PUTs one entry under a class-wide lock and then marks the current user's
 * teams as stale.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.ws.parser.EntryComparer;
import com.selvovia.tenk.ws.response.EntryResponse;
import com.selvovia.tenk.ws.serializer.EntrySerializer;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.json.JSONObject;

public class EntryService {

	private static final String TAG = "EntryService";

	/**
	 * The update time is saved before the request, so it moves forward even when the refresh
	 * fails. Only the success flag tells the two cases apart. The store queries run outside the
	 * try block, so their exceptions reach the caller.
	 */
	public static void refreshEntries(User user) {
		user.setLastEntriesUpdate(new Date());
		user.save();
		JSONObject compare = Utilities.ListToJSON(EntryStore.instance()
				.selectForCompare(user.getId(), TenkApplication.instance()),
				"entries");
		List<Entry> entries = EntryStore.instance().selectAllByUser(TenkApplication.instance(), user);

		try {
			HttpPost compareEntriesRequest = WebServices.postJSON(WebConstants.ENTRIES_COMPARE, compare);

			CompareResponseHandler<EntryResponse, Entry> handler = new CompareResponseHandler<EntryResponse, Entry>(
							new EntryComparer(), EntryResponse.class, entries);
			EntryResponse entryResponse = WebServices.sendRequestWithAuth(compareEntriesRequest, handler, null,
							TenkApplication.instance());
			entryResponse.reconcileWithDatabase(EntryStore.instance(), user);
			user.setLastEntriesUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing entry activities", e);
			user.setLastEntriesUpdateSucceeded(false);
			user.save();
		}
	}
	
	public static void pushEntry(Entry entry) {
		// The lock on EntryService.class lets only one push run at a time across threads.
		synchronized (EntryService.class) {
			try {
				// The ":id" placeholder is replaced with the entry's server id, so the entry must
				// already have a remote row id.
				String entryUrl = WebConstants.ENTRIES_SAVE_EXERCISE_MINUTES.replace(":id", entry.getRemoteRowId().toString());
				JSONObject jsonEntry = EntrySerializer.instance().serialize(entry);
				HttpRequestBase entryRequest = WebServices.putJSON(entryUrl, jsonEntry);
				CompareResponseHandler<EntryResponse, Entry> handler = new CompareResponseHandler<EntryResponse, Entry>(
					new EntryComparer(), EntryResponse.class, entry);
				WebServices.sendRequestWithAuth(entryRequest, handler, null, TenkApplication.instance());

				// Saved only after the request returns without throwing, so the compared server
				// state is what gets stored.
				entry.save();
			} catch (Exception ex) {
				Log.e(TAG, "ERROR occurred while pushing entryActs", ex);
			}

			// Force the team trail refresh next time teams are retrieved
			TenkApplication.instance().getCurrentUser().refresh();
			// This runs whether or not the push succeeded, because it sits outside the try block.
			// A zero Date makes the last teams update the earliest possible time.
			TenkApplication.instance().getCurrentUser().setLastTeamsUpdate(new Date(0));
			TenkApplication.instance().getCurrentUser().save();
		}
	}
}
