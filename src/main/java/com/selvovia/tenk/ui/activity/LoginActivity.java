/*
 * Signs a user in by email and password, registers this device, and downloads that user's data
 * before opening the home screen. A button click starts a LoginAsyncTask with the two field
 * values. In the background it checks for a duplicate local account, authenticates, creates the
 * device, and saves the user, device, configuration and promotion. It then refreshes tips, maps,
 * entries and, depending on the promotion, teams and recipes, sending (message, step) pairs to a
 * progress dialog. On a configuration change the running task is retained and reattached to the
 * new instance. Its result either shows an error dialog chosen from the exception text or opens
 * the home screen.
 */
package com.selvovia.tenk.ui.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.LongResponse;
import com.selvovia.core.ws.response.NoopResponse;
import com.selvovia.core.ws.response.Response;
import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Promotion;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.UserStore;
import com.selvovia.tenk.ui.utils.CommonUtility;
import com.selvovia.tenk.ws.DeviceService;
import com.selvovia.tenk.ws.EntryService;
import com.selvovia.tenk.ws.MapService;
import com.selvovia.tenk.ws.RecipeService;
import com.selvovia.tenk.ws.TeamService;
import com.selvovia.tenk.ws.TipService;
import com.selvovia.tenk.ws.UserService;
import com.selvovia.tenk.ws.response.DeviceResponse;

public class LoginActivity extends SherlockFragmentActivity {

    /**
     * Built from the runtime class, giving for example
     * "com.selvovia.tenk.ui.activity#LoginActivity".
     */
    private final String TAG = getClass().getPackage().getName() + "#" + getClass().getSimpleName();
    
    // These are the fields we'll save
    private static final String EMAIL = "com.selvovia.tenk.ui.activity.LoginActivity.EMAIL";
    /**
     * Bundle keys for the typed credentials; they are only written while a login is in flight, so
     * the restore branches in onCreate only find them then.
     */
    private static final String PASSWORD = "com.selvovia.tenk.ui.activity.LoginActivity.PASSWORD";

    /**
     * Shown by a recreated instance in place of the task's own dialog; cleared in
     * onSaveInstanceState and onPostExecute.
     */
    private ProgressDialog failoverDialog;

    private static final String LOGIN_ASYNC_TASK_RUNNING = "com.selvovia.tenk.ui.activity.LoginActivity.LOGIN_ASYNC_TASK_RUNNING";
    /**
     * Non-null from the button click until onPostExecute clears it, and handed over to the next
     * instance through onRetainCustomNonConfigurationInstance.
     */
    private LoginAsyncTask loginAsyncTask;

    private EditText email;
    private EditText password;
    private TextView noticeTextView;
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        // Either reference being set means a login is still running. onCreate tests only for the
        // key's presence, so the stored value is never read.
        if (loginAsyncTask != null || failoverDialog != null) {
            savedInstanceState.putBoolean(LOGIN_ASYNC_TASK_RUNNING, true);
            savedInstanceState.putString(EMAIL, email.getText().toString());
            savedInstanceState.putString(PASSWORD, password.getText().toString());

            // Dismiss the dialogs; a failover dialog is shown when the activity is recreated
            if (loginAsyncTask != null) loginAsyncTask.dismissDialog();
            if (failoverDialog != null) {
                failoverDialog.dismiss();
                failoverDialog = null;
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme and window feature must be set before super.onCreate and setContentView;
        // requesting a window feature after content is added makes Android throw.
        setTheme(R.style.Theme_MyTheme);

        Intent intent = getIntent();

        // Only the presence of the extra matters, not its value. With it the screen gets an action
        // bar with up navigation; without it, no title bar.
        if (intent.hasExtra("ADD_ACCOUNT")) {
            ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayShowHomeEnabled(false);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("Add Account");
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        if (!intent.hasExtra("ADD_ACCOUNT")) {
        }

        email = (EditText) findViewById(R.id.login_email);
        password = (EditText) findViewById(R.id.login_password);

        noticeTextView = (TextView) findViewById(R.id.login_notice);
        // The notice string resource holds HTML markup, which is rendered into styled text.
        noticeTextView.setText(Html.fromHtml(getResources().getString(R.string.notice)));

        final Button loginButton = (Button) findViewById(R.id.login_button);
        // The button is hidden while a login runs so a second task cannot be started;
        // onPostExecute makes it visible again.
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ((Button) findViewById(R.id.login_button)).setVisibility(View.INVISIBLE);
                
                Log.v(TAG, "LoginAsyncTask start");
                loginAsyncTask = new LoginAsyncTask(LoginActivity.this);
                // The argument order (email, password) matches params[0] and params[1] in
                // doInBackground.
                loginAsyncTask.execute(email.getText().toString(), password.getText().toString());
            }
        });

        if (savedInstanceState != null) {
            // A failover dialog with a fixed message replaces the task's progress dialog, and the
            // button stays hidden. A running task is handed to this instance, which then gets its
            // progress and result and has its dialog dismissed.
            if (savedInstanceState.containsKey(LOGIN_ASYNC_TASK_RUNNING)) {
                
                ((Button) findViewById(R.id.login_button)).setVisibility(View.INVISIBLE);
                
                // Touching outside does not close this dialog; it is dismissed only through the
                // task or when the activity is saved again.
                failoverDialog = new ProgressDialog(this);
                failoverDialog.setCanceledOnTouchOutside(false);
                failoverDialog.setMessage(getResources().getString(R.string.asynctask_failover_message));
                failoverDialog.show();

                // Returns the task the previous instance retained, or null when none was retained.
                // In that case nothing is reattached.
                loginAsyncTask = (LoginAsyncTask) getLastCustomNonConfigurationInstance();
                if (loginAsyncTask != null) {
                    // Pointing the task at this instance lets onPostExecute restore this
                    // instance's button and clear its fields. Swapping the dialog makes later
                    // progress messages appear in the failover dialog.
                    loginAsyncTask.activity = this;
                    loginAsyncTask.dialog = failoverDialog;
                }
            }

            if (savedInstanceState.containsKey(EMAIL)) {
                email.setText(savedInstanceState.getString(EMAIL));
            }

            if (savedInstanceState.containsKey(PASSWORD)) {
                password.setText(savedInstanceState.getString(PASSWORD));
            }
        }
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Keeps the running task, or null when no login is running, alive across a configuration
        // change.
        return loginAsyncTask;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * CLEAR_TOP removes any activities above an existing HomeActivity in the task. finish drops
     * this screen, and the fade transition is applied to that switch.
     */
    private void showHomeActivity() {
        Intent intentHome = new Intent(this, HomeActivity.class);
        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intentHome);
        finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Takes the email and password as parameters and publishes (message, step-number-as-string)
     * pairs. The result is a Response carrying an exception on failure, or null when the work
     * stopped without producing one.
     */
    private class LoginAsyncTask extends AsyncTask<String, String, Response> {

        private String TAG = "LoginAsyncTask";

        // array of text of current operation
        private String[] progressUpdates;
        // dialog of current operation
        private ProgressDialog dialog;
        // the screen that shows the result; a recreated screen takes over from the old one
        private LoginActivity activity = LoginActivity.this;

        public LoginAsyncTask(Context context) {
            // Indices 0 through 8 are read, so the string array needs at least nine entries.
            progressUpdates = context.getResources().getStringArray(R.array.login_progress_updates);
            dialog = new ProgressDialog(context);
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            // Published steps run from 1 to 9 against this maximum of 10.
            dialog.setMax(10);
        }

        /**
         * Runs on the UI thread before the background work, so the first message appears at once.
         */
        protected void onPreExecute() {
            // update the UI immediately
            if (dialog != null) {
                dialog.setMessage(progressUpdates[0]);
                dialog.show();
            }
        }

        /**
         * Result cases: a NoopResponse with a message for a duplicate email, no network or early
         * cancellation, or any thrown exception. The auth response is returned when authentication
         * fails. The device response is returned otherwise. Null is returned when cancelled right
         * after the device is set, or when the second network check fails.
         */
        protected Response doInBackground(String... params) {
            String email = params[0];
            String password = params[1];
            Response response = null;

            try {
                publishProgress(progressUpdates[0], "1");

                if (!isCancelled() && WebServices.isNetworkAvailable()) {
                    
                    TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_ATTEMPT);
                    
                    // An account already stored on this device with that email stops the login
                    // before any network call is made.
                    if (UserStore.instance().countByColumn(LoginActivity.this, "email", email) > 0) {
                        TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_FAILED_ALREADY_EXISTS);
                        
                        response = new NoopResponse();
                        response.setException(new Exception("The email address " + email + " has already been added to this device."));
                    } else {
                        // The returned value is the user id, which device creation needs.
                        LongResponse authResponse = DeviceService.authenticate(email, password);

                        if (!authResponse.hasException()) {
                            Long userId = authResponse.getValue();

                            if (!isCancelled() && WebServices.isNetworkAvailable()) {
                                
                                publishProgress(progressUpdates[1], "2");
                                
                                DeviceResponse createDeviceResponse = DeviceService.createDevice(userId, password);
                                // Assigned before the exception check so that a device-creation
                                // failure reaches onPostExecute as the result.
                                response = createDeviceResponse;

                                if (!response.hasException()) {
                                    TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_SUCCESS);
                                    
                                    Device device = createDeviceResponse.getDevice();
                                    
                                    // set/save the current device
                                    Configuration configuration = TenkApplication.instance().getConfiguration();
                                    // The device becomes current in memory here; the configuration
                                    // is persisted at the save below, after the device has its
                                    // user.
                                    configuration.setCurrentDevice(device);
    
                                    // Cancelling here skips the whole data download and returns
                                    // null, so onPostExecute neither shows an error nor opens the
                                    // home screen.
                                    if (isCancelled()) {
                                        return null;
                                    }
                                    
                                    publishProgress(progressUpdates[2], "3");
    
                                    User user = UserService.fetchUser(device);
                                    // The user is saved before the promotion, which is linked by
                                    // the user id.
                                    user.save();
    
                                    device.setUser(user);
                                    device.save();
                                    configuration.save();
    
                                    Promotion newPromotion = user.getPromotion();
                                    newPromotion.setUserId(user.getId());
                                    newPromotion.save();
    
                                    publishProgress(progressUpdates[3], "4");
                                    // tips
                                    TipService.refreshTips(user);
    
                                    publishProgress(progressUpdates[4], "5");
                                    // maps
                                    MapService.refreshMaps(user);
    
                                    publishProgress(progressUpdates[5], "6");
                                    EntryService.refreshEntries(user);
    
                                    // Get teams.
                                    if (newPromotion.getHasTeamCompetition()) {
                                        publishProgress(progressUpdates[6], "7");
    
                                        TeamService.refreshTeams(user);
                                    }
    
                                    if (newPromotion.getHasRecipes()) {
                                        publishProgress(progressUpdates[7], "8");
                                        
                                        RecipeService.refreshRecipes(user);
                                    }
                                }
    
                                // Reached whether or not device creation succeeded.
                                publishProgress(progressUpdates[8], "9");
                            }
                        } else {
                            // The status is read from the message text; a message containing "401"
                            // is counted as a credentials failure, anything else as another
                            // failure.
                            if (authResponse.getException().getMessage().contains("401")) {
                                TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_FAILED_CREDENTIALS);
                            } else {
                                TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_FAILED_OTHER);
                            }
                            
                            Log.e(TAG, "Bad response: " + authResponse.getException().getMessage());
                            response = authResponse;
                        }
                    }
                } else {
                    response = new NoopResponse();
                    response.setException(new Exception("Login failed.  Please try again."));
                }
            } catch (Exception x) {
                // Any exception from the steps above lands here and replaces the result with a
                // generic message.
                Log.e(TAG, "IOException encountered while logging in...", x);
                
                TenkApplication.instance().trackAction(Metrics.ACCOUNTS_ADD_ACCOUNT_FAILED_OTHER);
                
                response = new NoopResponse();
                response.setException(new Exception("Login failed.  Please try again."));
            }

            return response;
        }

        protected void onProgressUpdate(String... progressUpdate) {

            String currentOperationText = progressUpdate[0];
            // The step arrives as text and is parsed back, for example "3" becomes 3.
            int currentProgress = Integer.valueOf(progressUpdate[1]);

            // update the alert dialog
            if (dialog != null) {
                dialog.setMessage(currentOperationText);
                dialog.setProgress(currentProgress);
            }

            super.onProgressUpdate(progressUpdate[0]);
        }

        protected void onPostExecute(Response result) {

            // Dismisses whichever dialog is attached at this point, the task's own one or a
            // failover dialog.
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            if (activity != null) {
                
                ((Button) activity.findViewById(R.id.login_button)).setVisibility(View.VISIBLE);
            }

            if (result != null) {
                if (result.hasException()) {
                    if (activity != null) {
                        // Codes are searched in the message in the order 401, 403, 409; a message
                        // such as "HTTP 403 Forbidden" shows the organization text. Other
                        // messages, such as the duplicate email text, are shown as they are.
                        if (result.getException().getMessage().contains("401")) {
                            SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed",
                                    "Your email and password could not be verified.  Double check that you entered them correctly.");
                            newFragment.show(activity.getSupportFragmentManager(), "dialog");
                        } else if (result.getException().getMessage().contains("403")) {
                            SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed",
                                    "Your organization does not allow mobile connectivity at this time.");
                            newFragment.show(activity.getSupportFragmentManager(), "dialog");
                        } else if (result.getException().getMessage().contains("409")) {
                            SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed",
                                    "You haven't created a mobile password. Please log into the website and add it in your Profile.");
                            newFragment.show(activity.getSupportFragmentManager(), "dialog");
                        } else {
                            SherlockDialogFragment newFragment = CommonUtility.MyAlertDialogFragment.newInstance("Login failed",
                                    result.getException().getMessage());
                            newFragment.show(activity.getSupportFragmentManager(), "dialog");
                        }
                    }
                } else {
                    activity.showHomeActivity();
                }
            }
            // Clearing both references means a later onSaveInstanceState no longer records a
            // running login.
            activity.loginAsyncTask = null;
            activity.failoverDialog = null;
        }

        /**
         * An alternate way to destroy this dialog. Used when the screen is rotated.
         */
        private void dismissDialog() {
            if (dialog != null && dialog.isShowing()) dialog.dismiss();
            dialog = null;
        }
    }

}
