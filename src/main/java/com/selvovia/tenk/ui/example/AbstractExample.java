package com.selvovia.tenk.ui.example;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ui.example.ExampleActivity.TestResult;

import java.util.Set;

/**
 * This class is a generic base class for executing many
 * examples.  The examples themselves should be written in
 * the subclass outlined in the doExamples() method.
 * 
 */

public abstract class AbstractExample extends AsyncTask<ExampleActivity, Void, TestResult> {
    private ExampleActivity activity;
    private StringBuilder progress = new StringBuilder();
    protected AbstractExample nextInChain;
    
    /**
     * The example to execute once this one's output has been appended; null ends the chain. Chains
     * are built last-to-first, since each constructor takes the example that runs after it.
     */
    public AbstractExample(AbstractExample nextInChain) {
        this.nextInChain = nextInChain;
    }
    
    protected Context getContext() {
        return this.activity;
    }

    /**
     * The current device's user, or null after logging which earlier example has to pass first.
     */
    protected User currentUser() {
        Device device = TenkApplication.instance().getConfiguration().getCurrentDevice();
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            return null;
        }
        User user = device.getUser();
        if (user == null)
            logProgress("  No user found.  Please pass TestCreateUser first.");
        return user;
    }
    
    @Override
    protected TestResult doInBackground(ExampleActivity... params) {
        // The activity must be passed as the first execute() argument. getContext() returns null
        // until this line has run.
        this.activity = params[0];
        
        // A Set keeps each ASSERT value at most once, so the result tells only whether any PASS or
        // FAIL occurred, not how many.
        Set<ASSERT> exitCodes = doExamples();
        return new ExampleActivity.TestResult(exitCodes, "");
    }
    
    @Override
    protected void onPostExecute(TestResult result) {
        // Progress is collected off the UI thread and shown here all at once, so nothing appears
        // on screen until every example in this task has finished.
        activity.appendOutput(progress.toString());

        // onPostExecute runs on the UI thread, so the next example starts only after this one is
        // done. An AsyncTask can execute only once, so a chain is used a single time.
        if(this.nextInChain != null)
            this.nextInChain.execute(activity);
    }
    
    /*
     *   Automatically adds newlines and logs the message to the logCat
     */
    protected void logProgress(String text) {
        // Newlines go between entries only, so there is never a leading or trailing newline.
        if(progress.length() > 0)
            progress.append("\n");
        progress.append(text);
        
        Log.d("progress", text);
    }
    
    protected abstract Set<ASSERT> doExamples();
    
    /*
     *  Assert methods
     */
    
    protected ASSERT assertEquals(Object o1, Object o2, String falseMessage) {
        // o1 must not be null because equals is called on it. o2 may be null.
        boolean equal = o1.equals(o2);
        
        ASSERT result;
        if (!equal) {
            logProgress(falseMessage + ": " + o1.toString() + " did not match " + o2);
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            result = ExampleActivity.ASSERT.PASS;
        }
            
        return result;
    }
    
    protected ASSERT assertNull(Object o, String nullMessage) {
        boolean isNull = null == o;
        
        ASSERT result;
        if (!isNull) {
            logProgress(nullMessage + ": null expected");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            result = ExampleActivity.ASSERT.PASS;
        }
            
        return result;
    }
    
    
    protected ASSERT assertNotNull(Object o, String nullMessage) {
        boolean isNull = null == o;
        
        ASSERT result;
        if (isNull) {
            logProgress(nullMessage + ": null not expected");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            result = ExampleActivity.ASSERT.PASS;
        }
            
        return result;
    }
}
