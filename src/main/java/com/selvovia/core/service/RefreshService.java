/*
 * A started, not bound, service. Each start replaces its timer with one that pushes pending
 * metrics through MetricService every three minutes on the timer's background thread, until the
 * service is destroyed.
 */
package com.selvovia.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.selvovia.tenk.ws.MetricService;

import java.util.Timer;
import java.util.TimerTask;

public class RefreshService extends Service {

	private static final String TAG = "RefreshService";
	
	/**
	 * Measured in milliseconds here, unlike the second-based durations in Utilities.
	 */
	private static final Integer THREE_MINUTES = 180000;
	private static final Integer METRICS_INTERVAL = THREE_MINUTES;
	
	private Timer threeMinuteTimer = null;
	
    @Override 
    public void onCreate() {

    }
    
    @Override 
    public void onDestroy() {
    	if (threeMinuteTimer!=null) {
    		threeMinuteTimer.cancel();
    		threeMinuteTimer = null;
    	}
    }
	
	@Override 
    public void onStart(Intent intent, int startid) { 
		// Cancelling first keeps repeated starts from stacking several timers.
		if (threeMinuteTimer!=null) threeMinuteTimer.cancel();
		threeMinuteTimer = new Timer();
		threeMinuteTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				executeThreeMinuteTasks();
			}
		}, THREE_MINUTES, THREE_MINUTES);
		Log.d(TAG, "3-minute timer set");
    }  

	private void executeThreeMinuteTasks() {
		Log.d(TAG, "3-minute timer fired");
		
		if (METRICS_INTERVAL==THREE_MINUTES) {
			// push pending metrics
			if (MetricService.hasMetricsToPush()) {
				MetricService.pushMetrics();
			}
			else {
				Log.d(TAG, "MetricService has no metrics to push");
			}
		}
	}

	@Override
    public IBinder onBind(Intent intent) { 
        // Returning null means clients cannot bind; the service runs only through start requests.
        return null; 
    }
	
}
