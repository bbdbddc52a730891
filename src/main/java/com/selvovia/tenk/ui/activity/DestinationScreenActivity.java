package com.selvovia.tenk.ui.activity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.store.DestinationStore;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;

/**
 * Shows one destination, found by the "DESTINATION_ID" long: name, photo and HTML content (the
 * summary when there is no content).
 */
public class DestinationScreenActivity extends SherlockActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_destination_screen);

		Destination destination = DestinationStore.instance().selectById(this, getIntent().getExtras().getLong("DESTINATION_ID"));

		mActionBar.setTitle(destination.getName());

		ImageView photo = (ImageView) findViewById(R.id.destination_screen_imageViewPhoto);
		TextView name = (TextView) findViewById(R.id.destination_screen_textViewName);
		TextView description = (TextView) findViewById(R.id.destination_screen_textViewDescription);

		// The first destination photo is the one the progress list shows.
		String photoPath = destination.getDestinationPhotos().isEmpty() ? destination.getPhotoPath()
				: destination.getDestinationPhotos().get(0).getPhotoPath();
		if (photoPath != null) {
			Bitmap bitmapPhoto = TenkApplication.instance().getHttpImageManager()
					.loadImage(new HttpImageManager.LoadRequest(Uri.parse(photoPath), photo));
			if (bitmapPhoto != null) {
				photo.setImageBitmap(bitmapPhoto);
			}
		}

		name.setText(destination.getName());
		String html = TextUtils.isEmpty(destination.getContent()) ? destination.getSummary() : destination.getContent();
		if (html != null) {
			description.setText(Html.fromHtml(html));
		}

		TenkApplication.instance().trackAction(Metrics.DESTINATIONS_DESTINATION_VIEWED);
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
}
