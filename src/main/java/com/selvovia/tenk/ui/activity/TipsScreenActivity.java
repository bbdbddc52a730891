/*
 * Displays one tip, looked up locally by the id in the launching intent. Its title appears in the
 * action bar and in a heading, a photo is fetched through the app's shared HttpImageManager, and
 * its HTML content is shown in a web view on the app's background color. The only menu handling is
 * the Up button, which acts as Back.
 */
package com.selvovia.tenk.ui.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.store.TipStore;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ui.utils.BuglessWebView;

public class TipsScreenActivity extends SherlockActivity {

	private HttpImageManager mHttpImageManager;
	private Activity context;
	private Tip tip;
	private ImageView photo;
	private TextView name;
	private BuglessWebView description;
	private long tipId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		context = this;

		ActionBar mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_tips_screen);

		Bundle extras = getIntent().getExtras();
		// A missing extra yields 0, which is still passed to TipStore; a null tip would fail at
		// getTitle below.
		tipId = extras.getLong("TIP_ID_EXTRA");
		
		tip = TipStore.instance().selectById(context, tipId);

		mActionBar.setTitle(tip.getTitle()); 

		photo = (ImageView) findViewById(R.id.tips_screen_imageViewPhoto);
		name = (TextView) findViewById(R.id.tips_screen_textViewName);
		description = (BuglessWebView) findViewById(R.id.tips_screen_webViewDescription);
		mHttpImageManager = ((TenkApplication) context.getApplication()).getHttpImageManager();
		
		// loadImage is given both the URI and the target view; only a non-null bitmap returned
		// right away is applied here.
		Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(tip.getPhotoPath()), photo));
		if (bitmapPhoto != null) {
			photo.setImageBitmap(bitmapPhoto);
		}
		
		name.setText(tip.getTitle());
		
		// The color resource is read as a string, uppercased, and its "#FF" prefix collapsed to
		// "#" for HTML, so "#ffeeeeee" becomes "#EEEEEE".
		String bgColor = getResources().getString(R.color.bg_app).toUpperCase().replace("#FF", "#");
		String content = tip.getContent();
		description.getSettings().setDefaultTextEncodingName("utf-8");
		// Content is wrapped in an HTML body and loaded as UTF-8, given both in the settings and
		// in the call. The page is loaded as is, so '#' and '%' are not read as URL escapes.
		description.loadDataWithBaseURL(null, "<body bgcolor=\"" + bgColor + "\">" + content + "</body>", "text/html", "UTF-8", null);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Up goes back and reports the item as handled; any other item is left to the superclass,
		// and its answer is returned.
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
