package com.selvovia.tenk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.selvovia.stubs.BackendStub;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The stand-in backend of stubs/, started once per run on the port the pom points the app at
 * (tenk.base_url), and the app's background tasks run on demand.
 */
public class Backend {
	private static BackendStub stub;
	public static PausedExecutorService tasks;

	/** The backend at its seed data; AsyncTasks started from now on wait for runTasks(). */
	public static BackendStub fresh() throws Exception {
		if (stub == null) {
			stub = new BackendStub("stubs/data.json", Integer.getInteger("stub.port"));
			stub.start();
		}
		stub.reset();
		tasks = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(tasks);
		return stub;
	}

	/** Runs the queued tasks and what they post to the UI thread, until nothing is left. */
	public static void runTasks() {
		for (int round = 0; round < 50; round++) {
			tasks.runAll();
			shadowOf(Looper.getMainLooper()).idle();
			if (!tasks.hasQueuedTasks())
				return;
		}
		throw new AssertionError("background tasks keep starting new ones");
	}

	/** Opens the screen the intent names, lets its tasks run, and follows an immediate hand-on (the launcher opens the sign-in form). */
	public static Activity open(Intent intent) throws Exception {
		Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		runTasks();
		Intent next = shadowOf(screen).getNextStartedActivity();
		return screen.isFinishing() && next != null ? open(next) : screen;
	}

	/** The launcher, as the manifest starts it. */
	public static Activity launch() throws Exception {
		return open(new Intent(TenkApplication.instance(), HomeActivity.class).setAction(Intent.ACTION_MAIN));
	}

	/** Takes the server down; the next fresh() starts it again. */
	public static void down() {
		stub.stop();
		stub = null;
	}

	/** Signs in on the sign-in form as a user does. */
	public static LoginActivity signIn(String email, String password) {
		return signIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), email, password);
	}

	public static LoginActivity signIn(LoginActivity login, String email, String password) {
		((EditText) login.findViewById(R.id.login_email)).setText(email);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		runTasks();
		return login;
	}
}
