/*
 * Exercises stored entries for the current device's user: refreshes them from the entry service,
 * reports whether every day is logged, lists the stored entries and totals, then edits two random
 * entries, pushes them, refreshes them and compares the values. Every test first checks that a
 * current device and its user exist and fails with a log line otherwise, so all four depend on a
 * device set up by an earlier example. The tests run in the order shown, so the save test works on
 * entries the refresh just fetched. Results collapse into a set of at most PASS and FAIL.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.core.Utilities;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.EntryService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class EntriesExample extends AbstractExample {
    
    public EntriesExample() {
        super(null);
    }
    
    public EntriesExample(AbstractExample nextInChain) {
        super(nextInChain);
    }
    
    @Override
    protected Set<ASSERT> doExamples() {
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        // The two words only shape the log lines, as in "getting entries..." then "gotten".
        exitCodes.add(TestRefreshEntries("getting", "gotten"));
        exitCodes.add(TestIsAllDaysLogged());
        exitCodes.add(TestForEntriesList());
        exitCodes.add(TestSaveEntries());
        
        return exitCodes;
    }

    private ASSERT TestRefreshEntries(String why, String done) {
        logProgress("Testing entries:  " + why + " entries...");
        
        Device device = TenkApplication.instance().getConfiguration().getCurrentDevice();
        ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The refreshed entries are what the later tests read through EntryStore, which is
                // why this test runs first.
                EntryService.refreshEntries(user);
                
                EntryStore.instance().selectByColumns(TenkApplication.instance(), new String[] {"user_id", "remote_row_id"}, new String[] {device.getUserId().toString(), "1001193"});
                logProgress("  " + done);
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }
    
    /**
     * Passes unless the device or user is missing; mismatches after refresh are only logged. With
     * no entries before today it returns PASS early, which also avoids calling get on an empty
     * list.
     */
    private ASSERT TestSaveEntries() {
        logProgress("Testing saving entries...");
        
        Device device = TenkApplication.instance().getConfiguration().getCurrentDevice();
        ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                List<Entry> entries = EntryStore.instance().selectAllUntilDate(TenkApplication.instance(), user, new Date());
                if (entries.isEmpty()) {
                    logProgress("  User has no entries before today to save.");
                    return ExampleActivity.ASSERT.PASS;
                }
                // The index is (int)(random * (size - 1)), so for 10 entries it falls between 0
                // and 8. Both picks may be the same entry.
                Entry entry1 = entries.get((int)(Math.random() * (entries.size() - 1)));
                Entry entry2 = entries.get((int)(Math.random() * (entries.size() - 1)));
                
                // Both picks go through the same loop, so a single entry can be changed and pushed
                // twice.
                Entry[] theEntries = new Entry[] {entry1, entry2};
                for(Entry entry : theEntries) {
                    logProgress("  entry had level: " + entry.getStatus().toString());
                    
                    // The user's tracking flag picks the field to change: minutes from
                    // (int)(random * 80), so 0 to 79, or steps from (int)(random * 12000), so 0 to
                    // 11999.
                    if(entry.getUser().isTrackingMinutes()) {
                        int newMinutes = (int) (Math.random() * 80);
                        entry.setExerciseMinutes(newMinutes);
                        logProgress("  pushing Entry#" + entry.getRemoteRowId() + " with " + newMinutes + " exercise minutes");
                        EntryService.pushEntry(entry);
                        
                        // The check reads the value after refresh(), so it compares what the entry
                        // holds then with what was set before the push.
                        entry.refresh();
                        
                        // getExerciseMinutes() returns an object, so equals compares it with the
                        // boxed int; a null value here would throw.
                        if(entry.getExerciseMinutes().equals(newMinutes))
                            logProgress("  entry has correct exercise minutes after refresh");
                        else
                            logProgress("  entry DOES NOT HAVE correct exercise minutes after refresh");
                    } else {
                        int newSteps  = (int) (Math.random() * 12000);
                        entry.setExerciseSteps(newSteps);
                        logProgress("  pushing Entry#" + entry.getRemoteRowId() + " with " + newSteps + " steps");
                        EntryService.pushEntry(entry);
                        
                        entry.refresh();
                        
                        if(entry.getExerciseSteps().equals(newSteps))
                            logProgress("  entry has correct steps after refresh");
                        else
                            logProgress("  entry DOES NOT HAVE correct steps after refresh");
                    }
                    
                    // Logging the level before and after shows whether the new amount changed the
                    // entry's status.
                    logProgress("  entry now has level: " + entry.getStatus().toString());
                }

                // Probes calculateStatus on entry1 with a fixed list of amounts, from null up to
                // 1234567, picked by the user's tracking flag. Each level is only logged, so this
                // part never changes the result.
                if(user.isTrackingMinutes()) {
                    outputStatus(entry1, null);
                    outputStatus(entry1, 15);
                    outputStatus(entry1, 29);
                    outputStatus(entry1, 30);
                    outputStatus(entry1, 44);
                    outputStatus(entry1, 45);
                    outputStatus(entry1, 59);
                    outputStatus(entry1, 60);
                    outputStatus(entry1, 1234567);
                } else {
                    outputStatus(entry1, null);
                    outputStatus(entry1, 1500);
                    outputStatus(entry1, 4900);
                    outputStatus(entry1, 5100);
                    outputStatus(entry1, 7700);
                    outputStatus(entry1, 9500);
                    outputStatus(entry1, 11250);
                    outputStatus(entry1, 1234567);
                }
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }
    
    /**
     * Logs which STATUS calculateStatus gives for the amount, trying HIGH, MEDIUM and LOW in turn;
     * any other value falls to the NONE line. The text says minutes for step amounts too.
     */
    private void outputStatus(Entry entry, Integer amount)
    {
        if(entry.calculateStatus(amount).equals(Entry.STATUS.HIGH))
            logProgress("  entry with " + amount + " minutes calculated as HIGH");
        else if(entry.calculateStatus(amount).equals(Entry.STATUS.MEDIUM))
            logProgress("  entry with " + amount + " minutes calculated as MEDIUM");
        else if(entry.calculateStatus(amount).equals(Entry.STATUS.LOW))
            logProgress("  entry with " + amount + " minutes calculated as LOW");
        else
            logProgress("  entry with " + (null == amount ? "null" : amount) + " minutes calculated as NONE");
    }
    
    /**
     * Passes whenever a device and user exist; the logged-days answer is only reported.
     */
    private ASSERT TestIsAllDaysLogged() {
        logProgress("Testing isAllDaysLogged...");
        
        Device device = TenkApplication.instance().getConfiguration().getCurrentDevice();
        ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                // The Boolean is unboxed by the if, so the store must not return null here.
                Boolean isAllDaysLogged = EntryStore.instance().isAllDaysLogged(TenkApplication.instance(), user);
                
                if (isAllDaysLogged)
                    logProgress("  User has logged all days.  Hooray.");
                else
                    logProgress("  User has not logged all days.  Keep at it.");
                     
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }
    
    /**
     * Logs the stored entries up to now with their date span, then six totals from getStats.
     * Passes whenever a device and user exist.
     */
    private ASSERT TestForEntriesList() {
        logProgress("Testing for entries list...");
        
        Device device = TenkApplication.instance().getConfiguration().getCurrentDevice();
        ASSERT result;
        if (device == null) {
            logProgress("  No device found.  Please pass TestCreateDevice first.");
            result = ExampleActivity.ASSERT.FAIL;
        } else {
            User user = device.getUser();
            if (user == null) {
                logProgress("  No user found.  Please pass TestCreateUser first.");
                result = ExampleActivity.ASSERT.FAIL;
            } else {
                List<Entry> entriesUntilToday = EntryStore.instance().selectAllUntilDate(TenkApplication.instance(), user, new Date());
                
                // An empty list only skips the date range; the stats below are still read and
                // logged.
                if(entriesUntilToday.isEmpty())
                    logProgress("  User has no entries before today. Really?");
                else {
                    // The last element's date is printed as the start of the range and the first
                    // element's date as the end.
                    Entry firstEntry = entriesUntilToday.get(0);
                    Entry lastEntry = entriesUntilToday.get(entriesUntilToday.size() - 1);
                    
                    logProgress("  User has " + entriesUntilToday.size() + " entries from " + com.selvovia.core.Utilities.formatShortDate(lastEntry.getLoggedOn()) + 
                                                                          " to " + com.selvovia.core.Utilities.formatShortDate(firstEntry.getLoggedOn()));
                }
                
                // The array must hold at least six values, since indexes 0 to 5 are read below.
                Float[] stats = EntryStore.instance().getStats(TenkApplication.instance(), user);
                
                logProgress("  User has:\n" +
                            "    " + stats[0] + " low levels\n" +
                            "    " + stats[1] + " medium levels\n" +
                            "    " + stats[2] + " high levels\n" +
                            "    ");
                logProgress("  User has:\n" +
                        "    " + stats[3] + " leaf points\n" +
                        "    " + stats[4] + " total minutes/steps\n" +
                        "    " + stats[5] + " team score\n" +
                        "    ");
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }
}
