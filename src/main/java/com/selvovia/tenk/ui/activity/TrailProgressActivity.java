/*
 * Lists the destinations the current user has visited on a trail map, together with the distance
 * they have logged on it, and opens a destination's detail screen on tap. The map comes from a
 * MAP_ID extra, as sent by TrailScreenActivity, or else from the user's own map. Users with no map
 * leave the screen at once.
 */
package com.selvovia.tenk.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.ui.adapter.TrailProgressAdapter;

import java.util.List;

public class TrailProgressActivity extends SherlockActivity {

	private Activity context;
	private TrailProgressAdapter tpAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		User user = TenkApplication.instance().getCurrentUser();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trail_progress);
		// finish only schedules closing, so the return is what stops the setup below; context
		// stays unset on this path.
		if (!user.hasMap()) {
			finish();
			return;
		}
		context = this;

		Map map = null;

		// Without the extra the user's current map is shown; with it, the map is loaded from
		// MapStore by that id.
		if(!getIntent().hasExtra("MAP_ID"))
			map = user.getMap();
		else {
			Bundle extras = getIntent().getExtras();
			map = MapStore.instance().selectById(this, extras.getLong("MAP_ID"));
		}

		ActionBar mActionBar = getSupportActionBar();

		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		mActionBar.setTitle("Progress");

		// Both this query and the distance below are scoped to the same user and map, so the list
		// and the distance describe the same trail.
		List<Destination> progressDestinations = DestinationStore.instance().selectVisitedForUser(this, user, map);

		ListView mListView = (ListView) findViewById(R.id.trailProgress_listViewDestinationList);
		Log.i("Trail","map contains " + progressDestinations.size());

		Float distanceOnMap = EntryStore.instance().getDistanceOnMap(this, user, map);

		// tpAdapter is kept in a field so that the click listener can read items by position.
		tpAdapter = new TrailProgressAdapter(context, progressDestinations, distanceOnMap, map);

		mListView.setAdapter(tpAdapter);

		mListView.setOnItemClickListener(new OnDestinationClick());

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				break;
		}

		// Up goes back, and every item, Up included, is still passed on to the superclass.
		return super.onOptionsItemSelected(item);
	}

	private class OnDestinationClick implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(TrailProgressActivity.this, DestinationScreenActivity.class);
			// The clicked row's position indexes the adapter directly, and the item is cast to
			// Destination to get its id.
			intent.putExtra("DESTINATION_ID", ((Destination) tpAdapter.getItem(position)).getId());
			startActivity(intent);
		}

	}
}
