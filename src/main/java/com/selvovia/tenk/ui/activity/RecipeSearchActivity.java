/*
 * Lists the current user's recipes, either all of them or one course chosen by an intent extra,
 * and filters the list as text is typed. The full list is loaded once in onCreate. The adapter
 * shows a second list, which the text watcher rebuilds in place before notifying the adapter. The
 * search field comes from the action-bar menu item and gets the watcher when that item is
 * selected. Clicking a row opens RecipeScreenActivity for the recipe shown at that position.
 */
package com.selvovia.tenk.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.selvovia.tenk.R;
import com.selvovia.tenk.Metrics;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.adapter.RecipeSearchAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeSearchActivity extends SherlockActivity {

	private Activity context;
	private User user;
	private ListView listViewRecipe;
    private EditText searchEditText;
    private RecipeSearchAdapter adapter;
    /**
     * The adapter holds this same list object, so filtering must clear and refill it rather than
     * replace it.
     */
    private List<Recipe> filteredRecipe = new ArrayList<Recipe>();
    private List<Recipe> unfilteredRecipe;
    private String recipeCourse;

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	setTheme(R.style.Theme_MyTheme);
        super.onCreate(savedInstanceState);
        context = this;
     
  		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setIcon(getResources().getDrawable(R.drawable.no_logo));
        setContentView(R.layout.activity_recipe_search);
        
        user = TenkApplication.instance().getCurrentUser();
        
        // The extra is compared case-insensitively with four course names, and the store query
        // uses the capitalised form.
        if (getIntent().hasExtra("RECIPE_COURSE_EXTRA")) {
        	recipeCourse = getIntent().getExtras().getString("RECIPE_COURSE_EXTRA");
        	
        	if (recipeCourse.equalsIgnoreCase("Breakfast")) {
	        	actionBar.setTitle(R.string.Breakfast);
        		unfilteredRecipe = RecipeStore.instance().selectAllByCourse(context, user, "Breakfast");
	        } else if (recipeCourse.equalsIgnoreCase("Lunch")) {
	        	actionBar.setTitle(R.string.Lunch);
        		unfilteredRecipe = RecipeStore.instance().selectAllByCourse(context, user, "Lunch");
	        } else if (recipeCourse.equalsIgnoreCase("Dinner")) {
	        	actionBar.setTitle(R.string.Dinner);
        		unfilteredRecipe = RecipeStore.instance().selectAllByCourse(context, user, "Dinner");
	        } else if (recipeCourse.equalsIgnoreCase("Snack")) {
	        	actionBar.setTitle(R.string.Snack);
        		unfilteredRecipe = RecipeStore.instance().selectAllByCourse(context, user, "Snack");
	        }
        } else {
        	actionBar.setTitle("All Recipes");
    		unfilteredRecipe = RecipeStore.instance().selectAllByUser(context, user);
        }
        
        // The shown list starts as a copy of everything loaded, so filtering never alters the
        // loaded list.
        filteredRecipe.addAll(unfilteredRecipe);
        
        listViewRecipe = (ListView) findViewById(R.id.recipe_search_listViewRecipeList);
        
        adapter = new RecipeSearchAdapter(context, filteredRecipe);
		listViewRecipe.setAdapter(adapter);
		listViewRecipe.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View v, int pos, long arg3) {
			
				Intent recipeIntent = new Intent(context, RecipeScreenActivity.class);
				// The position indexes the filtered list, which is the list the adapter displays.
				recipeIntent.putExtra("RECIPE_ID_EXTRA", filteredRecipe.get(pos).getId());
				context.startActivity(recipeIntent);
					
			}
		});
    }
    
    @Override 
    public boolean onCreateOptionsMenu(Menu menu) {
    	// The item uses Menu.FIRST as its id, which onOptionsItemSelected matches. Its action view
    	// is the search layout, collapsible back into the icon.
    	menu.add(1, Menu.FIRST, Menu.NONE, "Search").setIcon(R.drawable.ic_menu_search).setActionView(R.layout.search_recipe_edittext).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	
    	switch (item.getItemId()) {
        case Menu.FIRST: {
            LinearLayout layout = (LinearLayout) item.getActionView();
            searchEditText = (EditText) layout.findViewById(R.id.search_recipe_edittext_edittext);
            // The field is focused and emptied before the filter watcher is attached.
            searchEditText.requestFocus();
            searchEditText.setText("");
            searchEditText.addTextChangedListener(filterTextWatcher);
         
            ImageView searchImageView = (ImageView) layout.findViewById(R.id.search_recipe_edittext_imageview);
            searchImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// Clearing the text lets the watcher restore the full list.
                	if (searchEditText.getText().length() > 0) searchEditText.setText("");
                }
            });
            
        	TenkApplication.instance().trackAction(Metrics.RECIPES_SEARCH);
            
            // A failure to open the keyboard is only logged; searching still works.
            try {
                InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.showSoftInput(searchEditText, InputMethodManager.SHOW_IMPLICIT);
            } catch (Exception exception) {
                Log.d(TAG, "failed to force the keyboard to open.  perhaps it will open anyway.");
            }

            break;
        }
        case android.R.id.home:
            onBackPressed();
            break;
        }

        // Both handled cases still fall through to the superclass, whose result is returned.
        return super.onOptionsItemSelected(item);
    }
    
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
    	final int action = event.getAction();
    	final int keyCode = event.getKeyCode();
			
	    // Back on key-down empties the search field, which through the watcher restores the full
	    // list, before normal back handling runs.
	    if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN) {
	    	if (searchEditText != null) searchEditText.setText("");
		}
			
		return super.dispatchKeyEvent(event);   
    }
     
	private static String TAG = "RecipeSearchActivity";
 
    /**
     * Rebuilds the shown list on each text change and refreshes the adapter.
     */
    private TextWatcher filterTextWatcher = new TextWatcher() {
    
      public void afterTextChanged(Editable s) {
      }
    
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }
     
      public void onTextChanged(CharSequence searchData, int start, int before, int count) {
    	  
    	 // match the typed text at the start of any word in title or content
    	 String sd = searchData.toString().toLowerCase();
    	 Log.d(TAG, "searchData = "+sd);
    	 // Pattern.quote makes typed characters literal, and \b anchors the match at a word start.
    	 // For example, "ban" matches "Banana bread" and "with bananas" but not "urban".
    	 String regex = "\\b"+Pattern.quote(sd);
    	 Log.d(TAG, "searchData regex = "+regex);
    	 Pattern pattern = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
    	 
         filteredRecipe.clear();
    	 
         if (searchData.length() > 0) {
        	
        	 for (Recipe item: unfilteredRecipe) {
                 // Title and content are joined by a space, so the content's first word also
                 // starts at a word boundary.
                 Matcher matcher = pattern.matcher(item.getTitle()+" "+item.getContent());
                 if (matcher.find()) {
                	 filteredRecipe.add(item);
                 }
                 
             }
        	 
          } else {
        	  filteredRecipe.addAll(unfilteredRecipe);	  

          }
         
        // show the result of this calculation.  refresh list view
        adapter.notifyDataSetChanged();
      }
    };
}
