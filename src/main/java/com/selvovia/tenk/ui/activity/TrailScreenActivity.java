/*
 * Shows one trail map, looked up by MAP_ID_EXTRA: a random photo with a caption that toggles on
 * tap, the map name and HTML summary, and a button that switches the current user onto this trail.
 * When the user has already logged distance on the trail, a second button opens their progress.
 * Switching runs UserService.switchTrail in an AsyncTask behind a progress dialog, sets a result
 * code for HomeActivity, then closes the screen. The layout depends on the display rotation, read
 * once in onCreate.
 */
package com.selvovia.tenk.ui.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.MapStore;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ws.UserService;

public class TrailScreenActivity extends SherlockActivity {

	public static final String MAP_ID_EXTRA = "MAP_ID_EXTRA";
	private HttpImageManager mHttpImageManager;
	private static String TAG = "MapScreenActivity";
	private long mapId;
	private Activity context;
	private ImageView photo;
	private TextView name;
	private TextView caption;
	private TextView description;
	private Map map;
	private User user;
	private Button switchTrails;
	private Button progress;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_trail_screen);

		Bundle extras = getIntent().getExtras();
		// A missing extra yields 0, which is passed on to MapStore without a check.
		mapId = extras.getLong(MAP_ID_EXTRA);

		Log.v(TAG, "MAP_ID_EXTRA = " + mapId);

		map = MapStore.instance().selectById(context, mapId);

		mActionBar.setTitle(map.getName().toString());

		user = TenkApplication.instance().getCurrentUser();

		photo = (ImageView) findViewById(R.id.attractions_screen_imageViewPhoto);
		name = (TextView) findViewById(R.id.attractions_screen_textViewName);
		caption = (TextView) findViewById(R.id.attractions_screen_textViewCaption);
		description = (TextView) findViewById(R.id.attractions_screen_textViewDescription);
		switchTrails = (Button) findViewById(R.id.trail_screen_btn_switchTrail);

		switchTrails.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Each click builds a new task; the dialog blocks outside touches while the switch
				// runs off the UI thread.
				AsyncTask<Void, Void, Void> doTask = new AsyncTask<Void, Void, Void>() {

					ProgressDialog dialog;

					@Override
					protected void onPreExecute() {
						dialog = new ProgressDialog(context);
						dialog.setMessage("Switching trail");
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						super.onPreExecute();

						// The refresh code for HomeActivity is set when the dialog appears, before
						// the switch itself runs.
						setResult(HomeActivity.RESULT_CODE_REFRESH_TRAILS);

					}

					@Override
					protected Void doInBackground(Void... params) {
						UserService.switchTrail(user, map);
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						dialog.dismiss();
						// After the switch, the user is told which trail they now log on, and this
						// screen closes.
						Toast.makeText(context, "You are now logging on: " + map.getName(), Toast.LENGTH_LONG).show();
						finish();

						super.onPostExecute(result);
					}

				};
				doTask.execute();

			}
		});

		// The progress button is wired only when the user has a map and a nonzero distance logged
		// on this one; otherwise the whole progress section is hidden.
		if (user.hasMap() && EntryStore.instance().getDistanceOnMap(this, user, map) != 0) {
			progress = (Button) findViewById(R.id.trail_screen_btn_seeProgress);
			progress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					gotoProgress();
				}

			});
		} else {
			findViewById(R.id.trail_screen_layout_map).setVisibility(View.GONE);
		}

		mHttpImageManager = ((TenkApplication) context.getApplication()).getHttpImageManager();

		// A random photo URL is requested each time the screen is created; only a bitmap returned
		// at once is set here.
		Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(map.getRandomPhotoUrl()), photo));

		if (bitmapPhoto != null) {
			photo.setImageBitmap(bitmapPhoto);
		}

		caption.setText(map.getName());
		// Caption and photo share this handler, so tapping either one flips the caption between
		// visible and gone.
		View.OnClickListener hideCaptionHandler = new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (caption.getVisibility() == View.VISIBLE) {
					caption.setVisibility(View.GONE);
				} else {
					caption.setVisibility(View.VISIBLE);
				}

			}
		};

		caption.setOnClickListener(hideCaptionHandler);
		photo.setOnClickListener(hideCaptionHandler);

		// Only ROTATION_90 gets the photo-only view, with the action bar and text content hidden;
		// every other rotation, ROTATION_270 included, takes the else branch.
		if (getWindow().getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
			mActionBar.hide();
			findViewById(R.id.trail_screen_layoutContent).setVisibility(View.GONE);
		} else {
			// Here the caption starts hidden because the name has its own view; a tap on the photo
			// can still reveal it.
			caption.setVisibility(View.GONE);
			name.setText(map.getName().toString());
			description.setText(Html.fromHtml(map.getSummary()));
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;

		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				break;

			default:
				result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	/**
	 * The MAP_ID key matches what TrailProgressActivity reads, so progress is shown for this map
	 * rather than for the user's own.
	 */
	private void gotoProgress(){
		Intent intent = new Intent(this, TrailProgressActivity.class);
		intent.putExtra("MAP_ID", map.getId());
		startActivity(intent);
	}

}
