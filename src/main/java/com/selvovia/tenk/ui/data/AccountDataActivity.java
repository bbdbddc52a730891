/*
 * Drives the account list inside a host Activity: it lists stored users with the active one first
 * and adds an "add account" footer. Tapping the footer opens login in add-account mode, and
 * tapping a user makes that user's device current and restarts home. A long press on a user asks
 * to confirm removal. After removal it returns to login when no users remain, or to home opened at
 * the accounts screen. The constructor attaches the footer, and showData must be called afterwards
 * to load users and wire the listeners.
 */
package com.selvovia.tenk.ui.data;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Configuration;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.UserStore;
import com.selvovia.tenk.ui.activity.HomeActivity;
import com.selvovia.tenk.ui.activity.LoginActivity;
import com.selvovia.tenk.ui.adapter.AccountAdapter;

import java.util.List;

/**
 * Not an Activity itself; it works on the views and navigation of the Activity passed in.
 */
public class AccountDataActivity {

    // Private variables
    private static String TAG = "AccountDataActivity";
    /**
     * Filled by showData. Its size also marks where the footer row sits in the list positions.
     */
    private List<User> users;
    private ListView listViewAccount;
    private View addAccountView;
    private Activity context;



    /**
     * The Activity's layout must already hold the account list view, since init looks it up at
     * once.
     */
    public AccountDataActivity(Activity c) {
        context = c;
        this.init();
    }

    private void init() {
        listViewAccount = (ListView) context.findViewById(R.id.account_listViewAccountList);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, then handed to the list as a footer.
        addAccountView = inflater.inflate(R.layout.list_item_account_add_account, null, false);

        ImageView addTicker = (ImageView) addAccountView.findViewById(R.id.list_item_add_account_imageViewTicker);
        // Tints the footer's icon with the app's green at runtime.
        addTicker.setColorFilter(context.getResources().getColor(R.color.Tenk_green));

        // The footer is added here, before showData calls setAdapter, so the list wraps the
        // adapter with it.
        listViewAccount.addFooterView(addAccountView);
    }

    /**
     * With no stored users, no adapter is set and no listeners are attached.
     */
    public void showData() {
        users = UserStore.instance().selectAllWithActiveOnTop(context);

        if (users != null && users.size() != 0) {
            AccountAdapter adapter = new AccountAdapter(context, users);
            listViewAccount.setAdapter(adapter);

            listViewAccount.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The list has no headers, so the footer's position equals the user count.
                    // With 3 users, positions 0 to 2 are accounts and 3 is "add account".
                    if (position == users.size()) {
                        // Add Account button clicked
                        Log.d(TAG,"Add Account Clicked");
                        Intent intentAddAccount = new Intent(context, LoginActivity.class);
                        intentAddAccount.putExtra("ADD_ACCOUNT", 1);
                        // The result comes back to the host Activity under HomeActivity's
                        // add-account request code.
                        context.startActivityForResult(intentAddAccount, HomeActivity.REQUEST_CODE_ADD_ACCOUNT);
                    }
                    else {
                        // Account Selected
                        Log.d(TAG,"Select Account Clicked");
                        Configuration configuration = TenkApplication.instance().getConfiguration();
                        // The chosen user's device is made current and saved before home restarts,
                        // so the restarted home reads the new selection.
                        configuration.setCurrentDevice(users.get(position).getDevice());
                        configuration.save();

                        TenkApplication.instance().trackAction(Metrics.ACCOUNTS_SWITCH);

                        // Go to the home activity with a new current user
                        Intent intentHome = new Intent(context, HomeActivity.class);
                        // CLEAR_TOP together with finishing this Activity drops the current
                        // screens, so home is rebuilt for the new user.
                        intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        context.startActivity(intentHome);
                        context.finish();
                        context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    }
                }

            });
            listViewAccount.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // The last position is the footer, so a long press there does nothing; any
                    // other row offers removal.
                    if (position != listViewAccount.getCount()-1) {
                        // Delete account
                        showDeleteAccountAlert(position);
                    }
                    // Returns false, leaving the long press unconsumed.
                    return false;
                }
            });
        }
    }

    private void showDeleteAccountAlert(int position) {

        // Taken as final so the YES listener can use the same user after the dialog has been
        // shown.
        final User selectedUser = users.get(position);

        AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(context);
// set title
        alertDialogBuilder.setTitle("Remove Account");
// set dialog message
        alertDialogBuilder
                .setMessage("Are you sure you want to remove "+selectedUser.getEmail()+"?")
                .setCancelable(false)
                .setNegativeButton("NO",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // if this button is clicked, just close
                        // the dialog box and do nothing
                        dialog.cancel();
                    }
                })
                .setPositiveButton("YES",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        // Removal is tracked as an attempt before and a success after deleteUser.
                        dialog.cancel();
                        TenkApplication.instance().trackAction(Metrics.ACCOUNTS_REMOVE_ATTEMPT);
                        TenkApplication.instance().deleteUser(selectedUser);
                        TenkApplication.instance().trackAction(Metrics.ACCOUNTS_REMOVE_SUCCESS);

                        // The remaining count decides the next screen: with no accounts left only
                        // login makes sense, otherwise home reopens on the accounts screen.
                        if (UserStore.instance().count(context) == 0) {
                            Intent loginIntent = new Intent(context, LoginActivity.class);
                            loginIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            context.startActivity(loginIntent);
                            context.finish();
                        }
                        else {
                            // Go to the home activity with a new current user
                            Intent intentHome = new Intent(context, HomeActivity.class);
                            intentHome.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intentHome.putExtra(HomeActivity.GOTO_ACCOUNTS_EXTRA, HomeActivity.GOTO_ACCOUNTS_EXTRA);
                            context.startActivity(intentHome);
                            context.finish();
                        }
                    }
                });
// create alert dialog
        AlertDialog alertDialog=alertDialogBuilder.create();
// show it
        alertDialog.show();
    }
}
