/*
 * Hosts the example runs: it builds a layout in code with a button above a scrolling text view,
 * and the button starts a chain of examples. Each example runs doExamples in the background, then
 * on the UI thread appends its progress text through appendOutput and starts the next example in
 * its chain. The enum and result holder here are the types every example returns.
 */
package com.selvovia.tenk.ui.example;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.Database;
import com.selvovia.tenk.store.EntryStore;
import com.selvovia.tenk.store.TeamMemberStore;
import com.selvovia.tenk.store.TeamStore;

import java.util.Set;

public class ExampleActivity extends Activity {
    private final String TAG = getClass().getPackage().getName() + "#" + getClass().getSimpleName();
    
    /**
     * Each example's tests return one of these two values; sets of them show whether any test
     * failed.
     */
    public static enum ASSERT { PASS, FAIL }
    
    /**
     * Returned by doInBackground of each example; assertions holds the collapsed PASS/FAIL set.
     */
    public static class TestResult {
        public final Set<ASSERT> assertions;
        public final String info;
        
        public TestResult(Set<ASSERT> assertions, String info) {
            this.assertions = assertions;
            this.info = info;
        }
    }

    private TextView output;
    /**
     * Wraps the output view so long logs can scroll; both are built in onCreate and used by
     * appendOutput.
     */
    private ScrollView scrollView;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // create a new Layout object to put everything in
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        // create the Button
        Button b = new Button(this);
        b.setText("Perform Tests");
        b.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        b.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Clearing first means appendOutput adds no leading blank lines before the first
                // block.
                output.setText("");
                TestMultipleAccounts();
            }
        });
        layout.addView(b);
        
        // create the TextView
        this.scrollView = new ScrollView(this);
        scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        
        this.output = new TextView(this);
        this.output.setText("Welcome to the examples and tests.\n\n\nTouch Perform Tests above to perfom the tests.");
        scrollView.addView(output);
        
        layout.addView(scrollView);
        
        // add the layout to the activity
        setContentView(layout);        
    }
    
    private void Test(AbstractExample ex)
    {
        ex.execute(this);
    }
    
    /**
     * The counts are read and appended right away on the UI thread, before either example
     * finishes, so they show the store as it was when this method ran.
     */
    private void TestComparedLists()
    {
        appendOutput(" there are this many entries: " + EntryStore.instance().count(this));
        
        EntriesExample eex = new EntriesExample();
        eex.execute(this);

        appendOutput(" there are this many teams: " + TeamStore.instance().count(this));
        appendOutput(" there are this many team members: " + TeamMemberStore.instance().count(this));
        
        TeamsExample tex = new TeamsExample();
        tex.execute(this);
    }
    
    /**
     * With no next example the database and configuration are reset first, so the examples start
     * from empty local data.
     */
    private void TestEverything(AbstractExample next)
    {
        if(null == next) {
            Database db = new Database(this);
            db.deleteAll(this);
            TenkApplication.instance().createConfiguration();
        }
        
        TipsExample tipsExample = new TipsExample(next);
        RecipesExample recipesExample = new RecipesExample(tipsExample);
        TeamsExample teamsExample = new TeamsExample(recipesExample);
    }
    
    /**
     * The chain is built back to front so each constructor gets the example to run after it;
     * execution runs entries, teams, recipes, then tips. A new chain is built per click because an
     * AsyncTask instance can be executed only once.
     */
    private void TestMultipleAccounts() {
        TipsExample tipsExample = new TipsExample();
        RecipesExample recipesExample = new RecipesExample(tipsExample);
        TeamsExample teamsExample = new TeamsExample(recipesExample);
        EntriesExample entriesExample = new EntriesExample(teamsExample);
        entriesExample.execute(this);
    }
    
    private void TestAgain()
    {
        TeamsExample teamsExample = new TeamsExample();
        teamsExample.execute(this);
    }

    /**
     * Separates blocks with a blank line, e.g. text "a" then append "b" gives "a", blank line,
     * "b"; on empty output no separator is added.
     */
    public void appendOutput(String text) {
        if (output.getText().length() > 0) {
            output.append("\n\n");
        }
        output.append(text);
    }
}
