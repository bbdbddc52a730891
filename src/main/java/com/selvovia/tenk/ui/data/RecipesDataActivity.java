/*
 * Drives the recipes screen of a host Activity: a recipe-of-the-day title and photo, and buttons
 * that open the recipe search by course or without a filter. showData either renders today's
 * recipe from RecipeStore or, when recipes need updating, starts RecipesAsyncTask. That task runs
 * RecipeService.refreshRecipes in the background and then calls showData again. The class is also
 * the click listener for every control. onClick opens RecipeScreenActivity for the daily recipe,
 * or RecipeSearchActivity with a course extra, and records a metric for each action.
 */
package com.selvovia.tenk.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.activity.RecipeScreenActivity;
import com.selvovia.tenk.ui.activity.RecipeSearchActivity;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ws.RecipeService;

import java.util.Date;

public class RecipesDataActivity implements View.OnClickListener {

	private Activity context ;
	private User user ;
	/**
	 * Set by showData. It stays null until then, and onClick checks for null before opening the
	 * recipe.
	 */
	private Recipe recipeOfDay ;

	private ImageView imageViewRecipeOfDayPhoto;
	private TextView textViewRecipeOfDayTitle;
	private TextView textViewRecipeOfDayLebel;
	private Button btnViewAllRecipesLebel;
	private Button btnRecipesBreakFast;
	private Button btnRecipesLunch;
	private Button btnRecipesDinner;
	private Button btnRecipesSnack;

	private ProgressDialog pleaseWaitDialog;

	private HttpImageManager mHttpImageManager;

	public RecipesDataActivity (Activity context) {
		this.context = context ;
		init() ;
	}
	
	private void init(){
		imageViewRecipeOfDayPhoto = (ImageView) context.findViewById(R.id.recipes_imageViewRecipe_of_dayPhoto);
		textViewRecipeOfDayTitle = (TextView) context.findViewById(R.id.recipes_textViewRecipe_of_day);
		textViewRecipeOfDayLebel = (TextView) context.findViewById(R.id.recipes_textViewRecipe_of_dayLebel);
		btnViewAllRecipesLebel = (Button) context.findViewById(R.id.recipes_btnAllRecipes);
		btnRecipesBreakFast = (Button) context.findViewById(R.id.recipes_buttonBreakfast);
		btnRecipesLunch = (Button) context.findViewById(R.id.recipes_buttonLunch);
		btnRecipesDinner = (Button) context.findViewById(R.id.recipes_buttonDinner);
		btnRecipesSnack = (Button) context.findViewById(R.id.recipes_buttonSnack);
		
		user = TenkApplication.instance().getCurrentUser() ;
		mHttpImageManager = TenkApplication.instance().getHttpImageManager();
		
		textViewRecipeOfDayLebel.setOnClickListener(this);
		btnViewAllRecipesLebel.setOnClickListener(this);
		btnRecipesBreakFast.setOnClickListener(this);
		btnRecipesLunch.setOnClickListener(this);
		btnRecipesDinner.setOnClickListener(this);
		btnRecipesSnack.setOnClickListener(this);
	}
	
	public void showData(){
		// Returns early, because the render happens later when onPostExecute calls back into this
		// method.
		if (user.needsToUpdateRecipes()) {
			refreshData() ;
			return ;
		}
		// Today's recipe is looked up by the current date. A null result, or an empty title,
		// leaves the title view unchanged.
		recipeOfDay = RecipeStore.instance().selectRecipeOfTheDay(context, user, new Date());
		if (recipeOfDay != null && !TextUtils.isEmpty(recipeOfDay.getTitle()))
			textViewRecipeOfDayTitle.setText(recipeOfDay.getTitle());

		// Image
		if (recipeOfDay != null && !TextUtils.isEmpty(recipeOfDay.getPhotoUrl())) {
			// The load request also carries the target view; a non-null bitmap returned right away
			// is set here.
			Bitmap bitmap = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
					Uri.parse(recipeOfDay.getPhotoUrl()), imageViewRecipeOfDayPhoto));
			if (bitmap != null)
				imageViewRecipeOfDayPhoto.setImageBitmap(bitmap);
		}
		// The photo only becomes clickable after a render pass, unlike the label and buttons,
		// which are wired in init.
		imageViewRecipeOfDayPhoto.setOnClickListener(this);
	}
	
	// Handle user clicks
	@Override
	public void onClick(View v) {

		// Built before the branch on the view id so every search case can share it; the
		// all-recipes case sends it without a course extra.
		Intent recipeSearchInentent = new Intent(context, RecipeSearchActivity.class);
		// The label and photo ids have no case in the switch below, so this block handles them
		// alone. With no recipe of the day, clicking them does nothing.
		if ((v.getId() == R.id.recipes_textViewRecipe_of_dayLebel || v
				.getId() == R.id.recipes_imageViewRecipe_of_dayPhoto)
				&& recipeOfDay != null) {
			Intent recipeIntent = new Intent(context, RecipeScreenActivity.class);

			// RecipeScreenActivity receives only the recipe id, under the key "RECIPE_ID_EXTRA".
			recipeIntent.putExtra("RECIPE_ID_EXTRA", recipeOfDay.getId());

			context.startActivity(recipeIntent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_RECIPE_OF_THE_DAY_VIEWED);
		}
		switch (v.getId()) {
		case R.id.recipes_buttonBreakfast:
			// The course name sent under "RECIPE_COURSE_EXTRA" filters the search. The four course
			// buttons differ only in this string and share one metric.
			recipeSearchInentent.putExtra(
					"RECIPE_COURSE_EXTRA", "Breakfast");
			context.startActivity(recipeSearchInentent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_CATEGORY_VIEWED);
			
			break;

		case R.id.recipes_buttonLunch:
			recipeSearchInentent.putExtra(
					"RECIPE_COURSE_EXTRA", "Lunch");
			context.startActivity(recipeSearchInentent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_CATEGORY_VIEWED);
			break;

		case R.id.recipes_buttonDinner:
			recipeSearchInentent.putExtra(
					"RECIPE_COURSE_EXTRA", "Dinner");
			context.startActivity(recipeSearchInentent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_CATEGORY_VIEWED);
			break;

		case R.id.recipes_buttonSnack:
			recipeSearchInentent.putExtra(
					"RECIPE_COURSE_EXTRA", "Snack");
			context.startActivity(recipeSearchInentent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_CATEGORY_VIEWED);
			break;

		case R.id.recipes_btnAllRecipes:
			// No course extra is added, which separates "all recipes" from the course searches and
			// gives it its own metric.
			context.startActivity(recipeSearchInentent);
			TenkApplication.instance().trackAction(Metrics.RECIPES_ALL_VIEWED);
			break;
		}

	}

	public void refreshData() {
		// Each call creates a new task and a new dialog, stored in the shared pleaseWaitDialog
		// field.
		new RecipesAsyncTask().execute();
	}

	private class RecipesAsyncTask extends AsyncTask<Void, Void, Void> {

		public RecipesAsyncTask() {
			super();
		}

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
					// A back press cancels the task, so onCancelled closes the dialog and showData
					// is not called again.
					cancel(true);
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {

			// Runs off the UI thread. Its outcome is read afterwards through
			// getLastRecipesUpdateSucceeded.
			RecipeService.refreshRecipes(user);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss();
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss();
			// The screen renders first and the failure toast follows, so recipes already stored
			// are still shown after a failed refresh.
			showData() ;
			if (!user.getLastRecipesUpdateSucceeded())
				Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
		}

	}


}
