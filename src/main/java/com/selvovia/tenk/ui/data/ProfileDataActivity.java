/*
 * Fills the profile screen of a host Activity from the application's current user: photos, name,
 * program, team, step counts, trail progress and token total. The constructor looks up every view
 * once and hides the content layout. showData either renders from local stores or, when the user
 * record needs updating, hides the content and starts ProfileDataAsyncTask. That task runs
 * UserService.refreshUser off the UI thread, then calls showData again and shows a toast if the
 * update failed. So the screen stays hidden until a render pass finishes.
 */
package com.selvovia.tenk.ui.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.model.Team;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.TeamStore;
import com.selvovia.tenk.ui.httpimage.HttpImageManager;
import com.selvovia.tenk.ws.UserService;

import java.text.NumberFormat;
import java.util.Locale;

public class ProfileDataActivity {

	static String TAG = "ProfileDataActivity";
	
	private ImageView Photo ;
	private ImageView Promo ;
	private TextView FullName ;
	private TextView ProgramName ;
	private TextView TeamName ;
	private TextView TeamMotto ;
	
	private TextView textViewAverage ;
	private TextView textViewStepSoFar ;
	private TextView textViewStepToNextLocation ;
	private TextView textViewTodaysSteps ;
	private TextView textViewTotalTokens ;
	private TextView CurrentTrail ;
	
	private User user ;
	private ProgressDialog pleaseWaitDialog;
	private LinearLayout layoutContent ;
	private Activity context ;
	
	private HttpImageManager mHttpImageManager ;
	/**
	 * Needs an Activity whose layout is already inflated, because init resolves every view by id
	 * straight away.
	 */
	public ProfileDataActivity (Activity context) {
		this.context = context ;
		init() ;	
	}
	
	private void init(){
		layoutContent = (LinearLayout) context.findViewById(R.id.profile_layoutContent) ;
		Photo = (ImageView) context.findViewById(R.id.profile_imageViewPhoto) ;
		Promo = (ImageView) context.findViewById(R.id.profile_imageViewPromo) ;
		FullName = (TextView) context.findViewById(R.id.profile_textViewFullName);
		ProgramName = (TextView) context.findViewById(R.id.profile_textViewPromotion) ;
		TeamName = (TextView) context.findViewById(R.id.profile_textViewTeamName) ;
		TeamMotto = (TextView) context.findViewById(R.id.profile_textViewTeamMotto) ;
		
		textViewAverage = (TextView) context.findViewById(R.id.profile_textView_average) ;
		textViewStepSoFar = (TextView) context.findViewById(R.id.profile_textView_stepsSoFar) ;
		textViewStepToNextLocation = (TextView) context.findViewById(R.id.profile_textView_stepsToNextLocation);
		textViewTodaysSteps = (TextView) context.findViewById(R.id.profile_textView_todaysSteps) ;
		textViewTotalTokens = (TextView) context.findViewById(R.id.profile_textView_totalTokens) ;
		CurrentTrail = (TextView) context.findViewById(R.id.profile_textView_currentTrail) ;		
		
		// Stays hidden until showData fills it, so the user never sees empty placeholder views.
		layoutContent.setVisibility(View.GONE) ;
		
		mHttpImageManager = TenkApplication.instance().getHttpImageManager();
		// The user is read once here, so later calls to showData keep using this same object,
		// which refreshUser updates in place.
		user = TenkApplication.instance().getCurrentUser() ;
	}
	
	public void showData() {
		// A stale user triggers a network refresh instead of a render, and onPostExecute comes
		// back through this method afterwards.
		if (user.needsToUpdateUser()) {
			layoutContent.setVisibility(View.GONE) ;
			refreshData() ;
		}
		else {
			if (user.getPhotoPath() != null) {
				// loadImage is given the target view along with the URI; a non-null bitmap
				// returned here is set at once, otherwise nothing is set at this point.
				Bitmap bitmapPhoto = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(Uri.parse(user.getPhotoPath()),
						Photo)) ;
				if (bitmapPhoto != null)
					Photo.setImageBitmap(bitmapPhoto);					
			}
			if (user.getPromotion().getPhotoPath() != null) {
				Bitmap bitmapPromo = mHttpImageManager.loadImage(new HttpImageManager.LoadRequest(
						Uri.parse(user.getPromotion().getPhotoPath()),
						Promo)) ;
				if (bitmapPromo != null)
					Promo.setImageBitmap(bitmapPromo);
			}
			
			FullName.setText(user.getFullName());
			ProgramName.setText(user.getPromotion().getProgramName()) ;
			
			// With no team for this user, both team rows are hidden rather than left with old
			// text.
			Team myTeam = TeamStore.instance().selectMyTeamForUser(TenkApplication.instance(), user) ;
			if (myTeam != null) {
				TeamName.setText(myTeam.getName());
				TeamMotto.setText(myTeam.getMotto());
				TeamName.setVisibility(View.VISIBLE) ;
				TeamMotto.setVisibility(View.VISIBLE) ;
			}
			else {
				TeamName.setVisibility(View.GONE) ;
				TeamMotto.setVisibility(View.GONE) ;
			}
			
			// Locale.US grouping gives a fixed format whatever the device locale, for example
			// 12345 becomes "12,345".
			textViewTodaysSteps.setText(NumberFormat.getNumberInstance(Locale.US).format(EntryStore.instance().getTodaysSteps(context, user))) ;
			textViewAverage.setText(NumberFormat.getNumberInstance(Locale.US).format(user.getAverageExerciseSteps()));
			textViewStepSoFar.setText(NumberFormat.getNumberInstance(Locale.US).format(EntryStore.instance().getTotalSteps(context, user)));
			
			if (user.hasMap()) {
				context.findViewById(R.id.profile_layout_currentTrail).setVisibility(View.VISIBLE) ;
				context.findViewById(R.id.profile_layout_stepTONextLocation).setVisibility(View.VISIBLE) ;
				String trailName = "None" ;
				if (user.getMap() != null)
					trailName = user.getMap().getName() ;
				// A missing map, or a map actually named "None", greys out the trail label.
				if (trailName.equals("None"))
					CurrentTrail.setTextColor(Color.rgb(158, 158, 158)) ;
				CurrentTrail.setText(trailName);
				
				// Calculate steps to next destination
				float totalDistanceOnMap = EntryStore.instance().getDistanceOnMap(TenkApplication.instance(), user, user.getMap());
				// Assumes the trail has at least one destination. The loop stops at the first
				// destination that lies beyond the distance walked; if none does, it ends on the
				// last one.
				Destination nextDestination = user.getMap().getDestinations().get(0) ;
				for (int i = 0 ; i < user.getMap().getDestinations().size() ; i++) {
					nextDestination = user.getMap().getDestinations().get(i) ;
					if (nextDestination.getDistanceFromStart() > totalDistanceOnMap)
						break ;
				}
				// Clamped at zero for when every destination has been passed. Example:
				// destinations at 2, 5 and 9, distance walked 6.5 gives next = 9 and
				// distanceToNext = 2.5.
				float distanceToNext = Math.max(nextDestination.getDistanceFromStart() - totalDistanceOnMap, 0) ;
				// Converts the remaining distance by dividing by the promotion's ratio. Example:
				// 2.5 / 0.0005 rounds to 5000.
				int stepsToNextLocation = Math.round(distanceToNext / user.getPromotion().getMilesToSteps()) ;
				textViewStepToNextLocation.setText(NumberFormat.getNumberInstance(Locale.US).format(stepsToNextLocation));
			}
			else {
				context.findViewById(R.id.profile_layout_currentTrail).setVisibility(View.GONE) ;
				context.findViewById(R.id.profile_layout_stepTONextLocation).setVisibility(View.GONE) ;
			}
			
			// The promotion's low step minimum is passed as the threshold that EntryStore uses
			// when counting tokens.
			textViewTotalTokens.setText(String.valueOf(EntryStore.instance().getTotalTokens(context, user, user.getPromotion().getMinimumStepsLow())));
			
			layoutContent.setVisibility(View.VISIBLE) ;
		}
	}
	
	public void refreshData () {
		// Each call starts a new task, and each task creates its own dialog in the shared
		// pleaseWaitDialog field.
		new ProfileDataAsyncTask().execute() ;
	}
	
	private class ProfileDataAsyncTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pleaseWaitDialog = new ProgressDialog(context);
			pleaseWaitDialog.setIndeterminate(true);
			// Touching outside cannot close the dialog, but a back press can still cancel it,
			// which triggers the listener below.
			pleaseWaitDialog.setCanceledOnTouchOutside(false);
			pleaseWaitDialog.setMessage("Refreshing...");
			pleaseWaitDialog.show();
			pleaseWaitDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// Cancelling routes completion to onCancelled instead of onPostExecute, so
					// showData is not called and the screen stays hidden.
					cancel(true);
				}
			});

		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs on a background thread. Success or failure is read from the user afterwards
			// through getLastUserUpdateSucceeded.
			UserService.refreshUser(user);
			return null;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			pleaseWaitDialog.dismiss() ;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			pleaseWaitDialog.dismiss() ;
			// Re-renders first, then reports failure, so data already stored locally is still
			// shown when the refresh fails.
			showData() ;
			if (!user.getLastUserUpdateSucceeded())
				Toast.makeText(context, context.getResources().getString(R.string.refresh_failed), Toast.LENGTH_LONG).show();
		}

	}
}
