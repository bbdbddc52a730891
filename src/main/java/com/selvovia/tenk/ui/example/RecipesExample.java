/*
 * Exercises recipes for the current device's user: refreshes them from the recipe service twice,
 * logs counts by user and by course, and shows the recipe of the day with its time and servings.
 * Each test needs a current device with a user and fails with a log line otherwise. When no test
 * failed, doExamples also logs the total number of stored recipes and the length of the tenth one.
 * Results collapse into a set of at most PASS and FAIL.
 */
package com.selvovia.tenk.ui.example;

import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.example.ExampleActivity.ASSERT;
import com.selvovia.tenk.ws.RecipeService;

import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecipesExample extends AbstractExample {
    public RecipesExample() {
        super(null);
    }
    
    public RecipesExample(AbstractExample nextInChain) {
        super(nextInChain);
    }
    
    @Override
    protected Set<ASSERT> doExamples() {
        Set<ASSERT> exitCodes = new HashSet<ExampleActivity.ASSERT>();

        exitCodes.add(TestRefreshRecipes("getting", "gotten"));
        // The same refresh runs again after the first; only the wording in the log differs.
        exitCodes.add(TestRefreshRecipes("refreshing", "refreshed"));
        exitCodes.add(TestRecipeSelects());
        
        // The summary runs only if every test passed. The tenth recipe is shown only when there
        // are at least 10 stored recipes, because get(9) is the tenth.
        if(!exitCodes.contains(ExampleActivity.ASSERT.FAIL)) {
            List<Recipe> recipes = RecipeStore.instance().selectAll(TenkApplication.instance());
            logProgress("  there are this many recipes: " + recipes.size());
            
            if (recipes.size() >= 10)
                logProgress("  the 10th recipe has this many characters: " + recipes.get(9).getContent().length());
        }
        return exitCodes;
    }

    /**
     * Passes as soon as refreshRecipes returns for an existing user; the recipes it fetches are
     * not checked here.
     */
    private ASSERT TestRefreshRecipes(String why, String done) {
        logProgress("Testing recipes:  " + why + " recipes...");
        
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
                RecipeService.refreshRecipes(user);

                logProgress("  " + done);
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }
    
    /**
     * Every count is only logged, so the test passes whenever a device and user exist and the
     * calls below return.
     */
    private ASSERT TestRecipeSelects() {
        logProgress("Testing recipe selects...");
       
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
                List<Recipe> recipes = RecipeStore.instance().selectAllByUser(TenkApplication.instance(), user);
                logProgress("  There are this many recipes for user: " + recipes.size());
                
                // Each course name is passed as the filter string; a course with no recipes gives
                // a size of 0.
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Breakfast");
                logProgress("  There are this many breakfasts: " + recipes.size());
                
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Lunch");
                logProgress("  There are this many lunches: " + recipes.size());
                
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Dinner");
                logProgress("  There are this many dinners: " + recipes.size());
                
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Brunch");
                logProgress("  There are this many brunches: " + recipes.size());
                
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Snack");
                logProgress("  There are this many snacks: " + recipes.size());
                
                recipes = RecipeStore.instance().selectAllByCourse(TenkApplication.instance(), user, "Appetizer");
                logProgress("  There are this many appetizers: " + recipes.size());
                
                // The recipe of the day is read for today's date, and its title is used without a
                // null check, so the store must return a recipe here.
                Recipe rotd = RecipeStore.instance().selectRecipeOfTheDay(TenkApplication.instance(), user, new Date());
                logProgress("  Today's recipe of the day is: " + rotd.getTitle());
                // The string resource holds the placeholders MINUTES and SERVINGS, which are
                // replaced with the recipe's total time and its servings as text.
                logProgress("    - " + TenkApplication.instance().getResources().getString(R.string.time_and_servings).replace("MINUTES", rotd.getTotalTime()).replace("SERVINGS", rotd.getServings().toString()));
                
                result = ExampleActivity.ASSERT.PASS;
            }
        }
        
        return result;
    }

}
