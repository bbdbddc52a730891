/*
 * Checks LoginActivity in its two uses and across a screen turn. As the first sign-in screen it
 * has no action bar, masks the password and bolds "mobile password" in its notice. On success it
 * opens Home with FLAG_ACTIVITY_CLEAR_TOP and finishes. With the ADD_ACCOUNT extra it shows Add
 * Account with an Up button that finishes it. A sign-in still running when the activity is
 * recreated must end on the new instance.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.method.PasswordTransformationMethod;
import android.text.style.StyleSpan;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Test
	public void signsInOnTheFormAndAddsAnAccountWithUp() throws Exception {
		Backend.fresh();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The first sign-in screen has no action bar at all.
		assertNull(login.getSupportActionBar());
		assertTrue(((TextView) login.findViewById(R.id.login_password)).getTransformationMethod() instanceof PasswordTransformationMethod);
		Spanned notice = (Spanned) ((TextView) login.findViewById(R.id.login_notice)).getText();
		assertTrue(notice.toString(), notice.toString().startsWith("Sign in with your email address and your mobile password.\n"));
		// Only the first StyleSpan is checked; it must be bold and cover exactly "mobile
		// password".
		StyleSpan bold = notice.getSpans(0, notice.length(), StyleSpan.class)[0];
		assertEquals(Typeface.BOLD, bold.getStyle());
		assertEquals("mobile password", notice.subSequence(notice.getSpanStart(bold), notice.getSpanEnd(bold)).toString());

		Backend.signIn(login, "ann@example.com", "walk10k");
		Intent home = shadowOf(login).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
		// The flags must equal CLEAR_TOP with no other bits set.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, home.getFlags());
		assertTrue(login.isFinishing());
		assertEquals("Ann", TenkApplication.instance().getCurrentUser().getFirstName());

		LoginActivity add = Robolectric.buildActivity(LoginActivity.class,
				new Intent(TenkApplication.instance(), LoginActivity.class).putExtra("ADD_ACCOUNT", 1)).setup().get();
		ActionBar bar = add.getSupportActionBar();
		assertEquals("Add Account", bar.getTitle());
		// Masking both options checks that Up is shown while the home icon is not.
		assertEquals(ActionBar.DISPLAY_HOME_AS_UP, bar.getDisplayOptions() & (ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME));
		shadowOf(add).clickMenuItem(android.R.id.home);
		assertTrue(add.isFinishing());
	}

	@Test
	public void aSignInRunningWhileTheScreenTurnsEndsOnTheNewScreen() throws Exception {
		Backend.fresh();
		ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup();
		((TextView) controller.get().findViewById(R.id.login_email)).setText("ann@example.com");
		((TextView) controller.get().findViewById(R.id.login_password)).setText("walk10k");
		controller.get().findViewById(R.id.login_button).performClick();
		// recreate replaces the activity as a screen turn does, while the sign-in started by the
		// click is still pending.
		LoginActivity turned = controller.recreate().get();
		// The progress dialog is still showing after the recreate.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// Once the tasks run, the dialog closes, and the recreated instance, not the old one,
		// finishes and starts Home.
		Backend.runTasks();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(turned.isFinishing());
		assertEquals(HomeActivity.class.getName(), shadowOf(turned).getNextStartedActivity().getComponent().getClassName());
	}
}
