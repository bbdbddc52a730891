/*
 * Persists Recipe objects in a per-user SQLite table by filling in the AbstractUserStore hooks.
 * COLUMNS declares the remaining columns. bindRemainingParameters writes a recipe's fields into
 * statement parameters in that order, and mapRemainingFields reads cursor columns back in the same
 * order, so all three must change together. Callers use the one instance from instance() to list a
 * user's recipes by course or to fetch the recipe for a day number.
 */
package com.selvovia.tenk.store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selvovia.core.Utilities;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.User;

import java.util.Date;
import java.util.List;

public class RecipeStore extends AbstractUserStore<Recipe>
{
		private static final String TAG = RecipeStore.class.getSimpleName();
    private static final RecipeStore INSTANCE = new RecipeStore();
 
    private static final String COLUMNS = 	"user_id NUMBER, " +
    																				"title TEXT, " +
    																				"course TEXT, " +
    																				"summary TEXT, " +
    																				"content TEXT, " +
    																				"copyright TEXT, " +
    																				"active_time TEXT, " +
    																				"total_time TEXT, " + 
    																				"photo_url TEXT, " + 
    																				"is_featured NUMBER, " + 
    																				"day NUMBER, " + 
    																				"servings NUMBER";
    
    //expecting 12 columns as per definition
    @Override protected int mapRemainingFields(Cursor cursor, int iterator, Recipe recipe)
    {
		// Reads from the index the base class passes in and advances once per field, so a start of
		// 3 returns 15, the position just past servings.
		recipe.setUserId(cursor.getLong(iterator++));
		recipe.setTitle(cursor.getString(iterator++));
		recipe.setCourse(cursor.getString(iterator++));
		recipe.setSummary(cursor.getString(iterator++));
    recipe.setContent(cursor.getString(iterator++));
    recipe.setCopyright(cursor.getString(iterator++));
    recipe.setActiveTime(cursor.getString(iterator++));
    recipe.setTotalTime(cursor.getString(iterator++));
    recipe.setPhotoUrl(cursor.getString(iterator++));
    // Only a stored 1 counts as featured; 0 or any other number gives false.
    recipe.setIsFeatured(cursor.getInt(iterator++) == 1 ? true : false);
    recipe.setDay(cursor.getInt(iterator++));
    recipe.setServings(cursor.getInt(iterator++));
    	return iterator;
    }
    
    
    /**
     * Parameter order mirrors COLUMNS and mapRemainingFields; swapping two lines here would write
     * values into the wrong columns.
     */
    @Override protected int bindRemainingParameters(SQLiteStatement statement, int iterator, Recipe recipe)
    {
		bindLongOrNull(statement, iterator++, recipe.getUserId());
		bindStringOrNull(statement, iterator++, recipe.getTitle());
		bindStringOrNull(statement, iterator++, recipe.getCourse());
		bindStringOrNull(statement, iterator++, recipe.getSummary());
    	bindStringOrNull(statement, iterator++, recipe.getContent());
    	bindStringOrNull(statement, iterator++, recipe.getCopyright());
    	bindStringOrNull(statement, iterator++, recipe.getActiveTime());
    	bindStringOrNull(statement, iterator++, recipe.getTotalTime());
    	bindStringOrNull(statement, iterator++, recipe.getPhotoUrl());
    	bindBoolean(statement, iterator++, recipe.getIsFeatured());
    	bindIntegerOrNull(statement, iterator++, recipe.getDay());
    	bindIntegerOrNull(statement, iterator++, recipe.getServings());
		return iterator;
    }
 
	
	@Override protected Recipe instantiate() { return new Recipe(); }

	@Override protected String getColumns() { return RecipeStore.COLUMNS; }
	
	/**
	 * Both placeholders are filled by selectAllByCourse, first with the user's id and then with a
	 * LIKE pattern.
	 */
	private static final String BY_COURSE_SQL = "where user_id = ? and course like ?";
	
	@Override protected Boolean enableAutomaticTimestamps() { return false; }
	
	/**
	 * Sorts by title after trimming whitespace and removing double quotes, so "Best" Soup sorts as
	 * Best Soup among the B titles.
	 */
	private static final String DEFAULT_ORDER = "replace(trim(title),'\"','') ASC";
	@Override protected String getOrderByClause() { return DEFAULT_ORDER; }
	
	private RecipeStore() {}
 
	public static RecipeStore instance()
	{
		return RecipeStore.INSTANCE;
	}
    
	
	public List<Recipe> selectAllByCourse(Context context, User user, String course)
	{
		// Wrapping the course in % lets it match anywhere in the stored value; main matches Main
		// dish, since SQLite LIKE ignores ASCII case.
		String wildCard = "%" + course + "%";
		return selectAllBySQL(context, BY_COURSE_SQL, new String[]{user.getId().toString(), wildCard});
	}
	
	public Recipe selectRecipeOfTheDay(Context context, User user, Date startDate)
	{
		// The day number from the date is matched against the day column together with the user's
		// id, so only that user's recipe for the day can come back.
		Integer day = Utilities.getDayNumberFromDate(startDate);
		return selectByColumns(context, new String[]{USER_ID_COLUMN, "day"}, new String[]{user.getId().toString(), day.toString()});
	}
	
	
}
