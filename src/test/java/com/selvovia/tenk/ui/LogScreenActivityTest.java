/*
 * Walks LogScreenActivity through one logged day. With no user signed in the screen finishes at
 * once. With ann's data it shows entry 15's date, total and gold sticker, and it draws the step
 * meter centred. In edit mode it takes keypad digits and changes sticker with the amount. Saving
 * raises a single-day-limit alert and stores a capped count, and Up drops an unsaved edit. steps
 * reads the total label, sticker gives the resource the sticker image was made from, and press
 * clicks keypad buttons in turn.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.ui.activity.LogScreenActivity;
import com.selvovia.tenk.ui.utils.CommonUtility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LogScreenActivityTest {
	private LogScreenActivity screen;

	private String steps() {
		return ((TextView) screen.findViewById(R.id.logScreen_txt_totalSteps)).getText().toString();
	}

	private int sticker() {
		// getCreatedFromResId gives the drawable's resource id, so the sticker is compared against
		// R.drawable constants.
		return shadowOf(((ImageView) screen.findViewById(R.id.logScreen_imgSticker)).getDrawable()).getCreatedFromResId();
	}

	private void press(int... keys) {
		for (int key : keys)
			screen.findViewById(key).performClick();
	}

	@Test
	public void showsTheDayAndLogsStepsOnTheKeypad() throws Exception {
		// Built before any sign-in, the screen finishes at once.
		assertTrue(Robolectric.buildActivity(LogScreenActivity.class).setup().get().isFinishing());
		Backend.fresh();
		Backend.signIn("ann@example.com", "walk10k");
		// Position 15 is the program's sixth day, with 16,500 steps.
		Date day = EntryStore.instance().selectAllUntilDate(TenkApplication.instance(), TenkApplication.instance().getCurrentUser(), new Date()).get(15).getLoggedOn();
		screen = Robolectric.buildActivity(LogScreenActivity.class,
				new Intent(TenkApplication.instance(), LogScreenActivity.class).putExtra("ENTRY_ID", 15)).setup().get();
		// The screen writes September as "Sept.", so the expected date is adjusted to match.
		assertEquals(CommonUtility.getDateTime(day, "EEE, MMM. dd, yyyy").replace("Sep.", "Sept."),
				((TextView) screen.findViewById(R.id.logScreen_currentDate)).getText().toString());
		assertEquals("16,500 Steps", steps());
		assertEquals(R.drawable.ic_sticker_gold, sticker());
		View keypad = screen.findViewById(R.id.new_activity_keypad), meter = screen.findViewById(R.id.stepmeter);
		assertEquals(View.VISIBLE, meter.getVisibility());
		assertEquals(View.GONE, keypad.getVisibility());
		// In a 300 x 400 area the circle spans 50 to 350, and its lines of text centre on 200.
		meter.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(400, MeasureSpec.EXACTLY));
		final List<Float> lines = new ArrayList<Float>();
		// Only the y of each drawText call is recorded; the first and last lines must average to
		// 200 within 0.5.
		meter.draw(new Canvas(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888)) {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				lines.add(y);
			}
		});
		assertEquals(200f, (lines.get(0) + lines.get(lines.size() - 1)) / 2, 0.5f);

		// Menu item 2 opens edit mode: the total shows as raw digits, "16500", and the keypad
		// replaces the meter.
		shadowOf(screen).clickMenuItem(2);
		assertEquals("16500", steps());
		assertEquals(View.VISIBLE, keypad.getVisibility());
		assertEquals(View.GONE, meter.getVisibility());
		press(R.id.numpad_clear_button);
		assertEquals("0", steps());
		// Zero steps shows the disabled sticker, and 7500 shows silver.
		assertEquals(R.drawable.ic_sticker_disabled, sticker());
		press(R.id.numpad_7_button, R.id.numpad_5_button, R.id.numpad_0_button, R.id.numpad_0_button);
		assertEquals(R.drawable.ic_sticker_silver, sticker());
		// Two more zeros make 750000, then back deletes one digit, leaving 75000.
		press(R.id.numpad_0_button, R.id.numpad_0_button, R.id.numpad_back_button);
		assertEquals("75000", steps());
		shadowOf(screen).clickMenuItem(1);
		Backend.runTasks();
		assertEquals("75,000 Steps", steps());
		assertEquals(View.VISIBLE, meter.getVisibility());
		// Saving 75000 keeps the keyed value, stores 15000 as the capped count and raises the
		// Single Day Limit alert.
		assertEquals("Single Day Limit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Entry saved = EntryStore.instance().selectAllUntilDate(screen, TenkApplication.instance().getCurrentUser(), new Date()).get(15);
		assertEquals(Integer.valueOf(75000), saved.getExerciseSteps());
		assertEquals(Integer.valueOf(15000), saved.getCappedExerciseSteps());

		shadowOf(screen).clickMenuItem(2);
		press(R.id.numpad_1_button);
		// Up while editing drops the unsaved 1, shows the saved total again and does not finish
		// the screen.
		shadowOf(screen).clickMenuItem(android.R.id.home);
		assertEquals("75,000 Steps", steps());
		assertFalse(screen.isFinishing());
	}
}
