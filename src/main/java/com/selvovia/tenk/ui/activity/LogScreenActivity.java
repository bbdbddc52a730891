/*
 * Shows one day's step entry, lets the user type a new count on an on-screen keypad, and saves it
 * through EntryService on a background task. onCreate loads the entry and calls updateView, which
 * redraws the date header, text or edit mode, sticker and step meter from the entry and the
 * isEditing flag. The edit menu item, the Up button and the back key change isEditing and call
 * updateView again; updateView also rebuilds the options menu so it offers save or edit to match.
 * In edit mode the keypad writes digits into txtTotalStep, and save parses that text back into the
 * entry and warns when it exceeds the promotion's single-day limit.
 */
package com.selvovia.tenk.ui.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.ui.utils.CommonUtility;
import com.selvovia.tenk.ui.utils.StepMeter;
import com.selvovia.tenk.ws.EntryService;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class LogScreenActivity extends SherlockActivity {

	private Entry entry;
	private StepMeter stepMeter;
	private TextView txtCurrentDateHeader;
	private TextView txtTotalStep;
	/**
	 * Drives both the visible mode (keypad or formatted text) and which action item the menu
	 * offers.
	 */
	private boolean isEditing = false;
	private ImageView imgSticker;
	private ActionBar mActionBar;
	/**
	 * US grouping, so 12345 formats as "12,345"; the same instance parses the text back in
	 * showEdit and save.
	 */
	NumberFormat mNumberFormat = NumberFormat.getNumberInstance(Locale.US);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setTheme(R.style.Theme_MyTheme);
		super.onCreate(savedInstanceState);
		mActionBar = getSupportActionBar();
		mActionBar.setDisplayShowHomeEnabled(false);
		mActionBar.setDisplayHomeAsUpEnabled(true);
		
		mActionBar.setTitle("Log Steps");
		setContentView(R.layout.activity_log_screen);
		
		// Load the Intent to get entry data
		if (getIntent().hasExtra("ENTRY_ID")) {
			int entry_id = getIntent().getExtras().getInt("ENTRY_ID");
			// The extra is used as the key passed to get on the current user's entries up to now.
			entry = EntryStore.instance().selectAllUntilDate(this, TenkApplication.instance().getCurrentUser(), new Date()).get(entry_id);
		}
		else {
			// Without the extra there is no entry, so the activity closes; the return keeps
			// onCreate from touching a null entry below.
			finish();
			return;
		}

		txtCurrentDateHeader = (TextView) findViewById(R.id.logScreen_currentDate);
		txtTotalStep = (TextView) findViewById(R.id.logScreen_txt_totalSteps);
		imgSticker = (ImageView) findViewById(R.id.logScreen_imgSticker);
		
		stepMeter = (StepMeter) findViewById(R.id.stepmeter);
		
		// init keypad event
		initKeypad();
		Log.e("entry", String.valueOf(this.entry.getLoggedOn().getTime()));
		// Init view
		isEditing = !entry.getIsLogged();
		
		// isEditing was just set from whether the entry is logged, so a day not yet logged opens
		// straight into the keypad.
		updateView();

		stepMeter.instantSetSteps(entry.getExerciseSteps());
	}

	private View keypad;

	private void initKeypad() {

		keypad = findViewById(R.id.new_activity_keypad);
		
		((Button) findViewById(R.id.numpad_0_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_1_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_2_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_3_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_4_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_5_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_6_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_7_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_8_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_9_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((Button) findViewById(R.id.numpad_clear_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		((ImageButton) findViewById(R.id.numpad_back_button))
				.setOnClickListener(new NumpadButtonOnClickListener());
		
	}
	/**
	 * One listener serves every keypad key: Buttons are told apart by their label text, and the
	 * only ImageButton is backspace.
	 */
	private class NumpadButtonOnClickListener implements Button.OnClickListener {
		@Override
		public void onClick(View view) {
			String excerciseText = txtTotalStep.getText().toString();
			if(view instanceof Button){
				Button pressedButton = (Button)view;
				String buttonString = pressedButton.getText().toString();
				if (buttonString.endsWith("Clear"))
					txtTotalStep.setText("0");
				else {
					// Nine digits cap the value at 999,999,999, below the int maximum of
					// 2,147,483,647, so parseInt at the end cannot overflow.
					if (excerciseText.length() >= 9)
						return;
					else {
						// Replaces the placeholder zero, so "0" then "5" gives "5" rather than
						// "05".
						if (excerciseText.equals("0"))
							excerciseText = "";
						txtTotalStep.setText(excerciseText+buttonString);
					}
				}
			} else if (view instanceof ImageButton) {
				// Removing the last digit leaves "0" instead of an empty string, so the parseInt
				// below always gets digits.
				if (excerciseText.length() == 1)
					txtTotalStep.setText("0");
				else {
					txtTotalStep.setText(excerciseText.substring(0, excerciseText.length() - 1));
				}
			}
			// update the sticker for the typed step count
			refresh10KSticker(Integer.parseInt(txtTotalStep.getText().toString()));
		}
	}

	private void hideKeyPadIfVisible() {
		if (keypad.getVisibility() == View.VISIBLE)
			keypad.setVisibility(View.GONE);
		Log.w("keypad", "hide");
	}
		
	private void showKeyPadIfInVisible() {
		if (keypad.getVisibility() == View.GONE)
			keypad.setVisibility(View.VISIBLE);
		Log.w("keypad", "show");

	}
	
	private void updateView() {
		// Set log screen date value
		if (entry.getLoggedOn().getMonth() != Calendar.SEPTEMBER) {
			txtCurrentDateHeader.setText(CommonUtility.getDateTime(entry.getLoggedOn(), "EEE, MMM. dd, yyyy"));
		}
		else {
			String dateShorten = CommonUtility.getDateTime(entry.getLoggedOn(), "EEE, ");
			dateShorten += "Sept. ";
			dateShorten += CommonUtility.getDateTime(entry.getLoggedOn(), "dd, yyyy");
			txtCurrentDateHeader.setText(dateShorten);
		}
		
		if (isEditing)
			showEdit();
		else
			showText();
		
		// Forces onCreateOptionsMenu to run again so the save or edit item matches the new
		// isEditing value.
		supportInvalidateOptionsMenu();
		
		// Update 10k Sticker
		refresh10KSticker(entry.getExerciseSteps());
		
		// Set Step Meter
		stepMeter.setSteps(entry.getExerciseSteps());		
	}
	
	/**
	 * Single-level promotions have one 10,000 threshold: 10000 shows the sticker, 9999 shows it
	 * disabled. Multi-level thresholds are checked from high down, so a count passing all three
	 * gets gold.
	 */
	private void refresh10KSticker(int exerciseSteps) {
		Promotion pr = entry.getUser().getPromotion();
		Boolean multi = pr.getHasMultiLevelTokens();
		if (!multi)
			if (exerciseSteps >= 10000)
				imgSticker.setImageResource(R.drawable.ic_sticker_tenk);
			else
				imgSticker.setImageResource(R.drawable.ic_sticker_disabled);
		else {
			if (exerciseSteps >= pr.getMinimumStepsHigh())
				imgSticker.setImageResource(R.drawable.ic_sticker_gold);
			else if (exerciseSteps >= pr.getMinimumStepsMedium())
				imgSticker.setImageResource(R.drawable.ic_sticker_silver);
			else if (exerciseSteps >= pr.getMinimumStepsLow())
				imgSticker.setImageResource(R.drawable.ic_sticker_bronze);
			else
				imgSticker.setImageResource(R.drawable.ic_sticker_disabled);
		}
	}
	
	/**
	 * Turns the displayed text into plain digits for the keypad: "12,345 Steps" is cut at the
	 * space to "12,345", parsed to 12345 and shown as "12345"; "None" or empty becomes 0.
	 */
	private void showEdit() {
		isEditing = true;
		String _score = txtTotalStep.getText().toString();
		if (_score.equals("None") || _score.length() == 0)
			_score = "0";
		else {
			 //  get to the first whitespace character
			_score = _score.substring(0, _score.indexOf(" "));
		}
		int score = 0;
		try {
			score = parseNumber(_score).intValue();
		} catch (ParseException e) {
			// A parse failure leaves score at 0, so editing starts from zero.
			e.printStackTrace();
		}
		txtTotalStep.setText(String.valueOf(score));
		txtTotalStep.setTextColor(Color.BLACK);
		showKeyPadIfInVisible();
		stepMeter.setVisibility(View.GONE);
	}

	/**
	 * Text comes from the entry, not the field, so leaving edit mode without saving discards
	 * whatever was typed.
	 */
	private void showText() {
		isEditing = false;
		// Counts below 1 show as grey "None", which showEdit and save both read as 0.
		if (entry.getExerciseSteps() < 1) {
			txtTotalStep.setText("None");
			txtTotalStep.setTextColor(Color.rgb(158, 158, 158));
		} else {
			txtTotalStep.setText(formatNumber(entry.getExerciseSteps()) + " Steps");
			txtTotalStep.setTextColor(Color.rgb(98, 157, 190));
		}
		stepMeter.setVisibility(View.VISIBLE);
		hideKeyPadIfVisible();
	}
	
	private String formatNumber(Number number) {
		return mNumberFormat.format(number);
	}
	
	private Number parseNumber(String sNumber) throws ParseException {
		return mNumberFormat.parse(sNumber);
	}
	
	private static final int SAVE = 1;
	private static final int EDIT = 2;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only one of the two items is added, chosen by isEditing at the time updateView last
		// invalidated the menu.
		if (isEditing) {
			menu.add(Menu.NONE, SAVE, Menu.FIRST, "save")
					.setIcon(R.drawable.ic_content_save)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		} else {		
			menu.add(Menu.NONE, EDIT, Menu.FIRST, "edit").setIcon(
					R.drawable.ic_action_edit).setShowAsAction(
					MenuItem.SHOW_AS_ACTION_ALWAYS);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case SAVE:
			save();
			break;
		case EDIT:
			isEditing = true;
			updateView();
			break;
		// While editing, Up acts as cancel; otherwise it behaves like back.
		case android.R.id.home:
			if (isEditing) { // same as cancel
				isEditing = false;
				updateView();
			} else
				onBackPressed();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * In edit mode the field holds plain digits; the cut at the first space also handles the "N
	 * Steps" form, and "None" fails to parse and saves 0.
	 */
	private void save() {
		Log.d("LogScreen", "saving new values");
		// score is last text of txtTotalStep
		String _score = txtTotalStep.getText().toString();
		if (_score.indexOf(" ") != -1)
			_score = _score.substring(0, _score.indexOf(" "));
		int score = 0;
		if (_score.length() > 0) {
			try {
				score = parseNumber(_score).intValue();
			} catch (ParseException e) {			
				e.printStackTrace();
			}			
		}

		Log.e("TAG", "Score: "+score);
		// The entry is changed in memory before the task starts, so pushEntry sends the new count.
		entry.setExerciseSteps(score);
		// The push runs off the UI thread behind a progress dialog; the code below does not wait
		// for it and no result is checked.
		new AsyncTask<Void, Void, Void>() {
			ProgressDialog dialog;
			@Override
			protected void onPreExecute() {
				dialog = new ProgressDialog(LogScreenActivity.this);
				dialog.setMessage("Saving...");
				dialog.show();
				super.onPreExecute();
			}

			@Override
			protected Void doInBackground(Void... params) {
				EntryService.pushEntry(entry);
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
				super.onPostExecute(result);
			}
		}.execute();
		
		isEditing = false;
		// Check for single day counting limit
		int limit = TenkApplication.instance().getCurrentUser().getPromotion().getSingleDayLimit();
		// The dialog only informs: with a limit of 20000 and 25000 entered, 25000 is still stored
		// and the message shows "20,000".
		if (score > limit) {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("Single Day Limit");
			String limitString = formatNumber(limit);
			// Setting Dialog Message
			alertDialog.setMessage("Nice Job! You can log as many steps as you complete each day. But to encourage consistency, you're movement along the route is limited to "+limitString+" steps a day.");
			alertDialog.setNeutralButton("Continue",null);
			AlertDialog answer = alertDialog.create(); // create
			answer.show();
		}
		
		// isEditing is already false, so this returns to the text view with the saved count and
		// the edit item.
		updateView();
	}
	
	/**
	 * Back while editing cancels like Up, consuming the key; otherwise the default handling runs.
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean handled;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Log.e("BackPress", "isEditig" + isEditing);
			if (isEditing) {
				isEditing = false;
				updateView();
				handled = true;
			} else {
				handled = super.onKeyUp(keyCode, event);
			}
		} else {
			handled = super.onKeyUp(keyCode, event);
		}
		return handled;
	}

}
