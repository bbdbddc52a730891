package com.selvovia.tenk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvovia.tenk.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as its users do, under Robolectric and against the stand-in backend: the
 * application and the launcher from the manifest, and prints what the screen shows. With
 * -Demail=... -Dpassword=... it signs in on the form that the launcher opens and prints Home.
 * Run: mvn -q test -Dtest=RunApp [-Demail=ann@example.com -Dpassword=walk10k]
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
	@Test
	public void run() throws Exception {
		System.out.println("Backend stand-in at " + Backend.fresh().getBaseUrl());
		Activity screen = Backend.launch();
		String email = System.getProperty("email");
		if (email != null && screen instanceof LoginActivity) {
			print(screen);
			Backend.signIn((LoginActivity) screen, email, System.getProperty("password", ""));
			Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
			if (next != null)
				screen = Backend.open(next);
			else
				System.out.println("Alert: " + Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		}
		Backend.runTasks();
		print(screen);
	}

	private static void print(Activity screen) {
		System.out.println("== " + screen.getClass().getSimpleName() + " ==");
		print(screen.getWindow().getDecorView());
	}

	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
