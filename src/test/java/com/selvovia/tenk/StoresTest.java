/*
 * Starts ExampleActivity under Robolectric, runs DatabaseExample with it, and checks the set of
 * outcomes that it returns.
 */
package com.selvovia.tenk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selvovia.tenk.ui.example.DatabaseExample;
import com.selvovia.tenk.ui.example.ExampleActivity;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoresTest {
	@Test
	public void databaseExampleRoundTripsEveryStore() throws Exception {
		ExampleActivity activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
		DatabaseExample example = new DatabaseExample();
		example.execute(activity);
		// Waits at most 20 seconds for the result. The looper is then idled so that work posted to
		// the main thread runs.
		ExampleActivity.TestResult result = example.get(20, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
		// The test requires at least one PASS and no FAIL at all.
		assertTrue(result.assertions.contains(ExampleActivity.ASSERT.PASS));
		assertFalse(result.assertions.contains(ExampleActivity.ASSERT.FAIL));
	}
}
