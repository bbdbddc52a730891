/*
 * Shows one recipe from the local store, chosen by the "RECIPE_ID_EXTRA" id in the starting
 * intent. The title goes to the action bar and a text view, and the photo is loaded through the
 * application's shared HttpImageManager. The recipe's HTML content is rendered in a web view on
 * the app's background colour. Up navigation behaves like back.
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
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ui.utils.BuglessWebView;

public class RecipeScreenActivity extends SherlockActivity {

	private HttpImageManager mHttpImageManager;
	private ImageView photo;
	private TextView name;
	private BuglessWebView webViewDescription;
	private Activity context;

	private long recipeId;
	private Recipe recipe;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);

		this.context = this;

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);

		setContentView(R.layout.activity_recipe_screen);

		// The intent must carry extras; without this key getLong gives 0.
		recipeId = getIntent().getExtras().getLong("RECIPE_ID_EXTRA");
		recipe = RecipeStore.instance().selectById(context, recipeId);

		actionBar.setTitle(recipe.getTitle());

		photo = (ImageView) findViewById(R.id.recipe_screen_imageViewPhoto);
		name = (TextView) findViewById(R.id.recipe_screen_textViewName);
		webViewDescription = (BuglessWebView) findViewById(R.id.recipe_screen_webViewDescription);

		mHttpImageManager = ((TenkApplication) context.getApplication()).getHttpImageManager();

		// set item photo
		Bitmap b = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
		Uri.parse(recipe.getPhotoUrl()), photo, 1, R.drawable.placeholder_square_medium));

		if (b != null)
			photo.setImageBitmap(b);

		// set item name text view title
		name.setText(recipe.getTitle());

		// Turns a colour resource string such as "#ffeeeeee" into "#EEEEEE", dropping the opaque
		// alpha so an HTML bgcolor attribute can use it.
		String bgcolor = getResources().getString(R.color.bg_app).toUpperCase().replace("#FF", "#");

		String htmlString = recipe.getContent();

		webViewDescription.getSettings().setDefaultTextEncodingName("utf-8");
		// Both the default encoding and the given encoding are UTF-8, so non-ASCII recipe text is
		// shown as written. The page is loaded as is, so the colour's '#' and any '%' in the text
		// are not read as URL escapes.
		webViewDescription.loadDataWithBaseURL(null, "<body bgcolor=\"" + bgcolor + "\">" + htmlString + "</body>", "text/html", "UTF-8", null);
	}

	
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			onBackPressed();
			return true;
		default:
			return super.onOptionsItemSelected(item);
		}
	}
}
