/*
 * Tests the recipe search and recipe screens over the recipes stored by ann's sign-in, which the
 * @Before method runs for each test. A course extra picks both the list and the title, and with no
 * extra all ten recipes are listed. The search action filters by a word, and a tap opens the
 * chosen recipe by id. The recipe screen must show the title, an HTML description and the photo.
 */
package com.selvovia.tenk.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Menu;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvovia.tenk.Backend;
import com.selvovia.tenk.R;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ui.activity.RecipeScreenActivity;
import com.selvovia.tenk.ui.activity.RecipeSearchActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class RecipeScreensTest {

	@Before
	public void signIn() throws Exception {
		Backend.fresh();
		Backend.signIn("ann@example.com", "walk10k");
	}

	private static RecipeSearchActivity search(String course) {
		Intent intent = new Intent(TenkApplication.instance(), RecipeSearchActivity.class);
		// Without a course extra the search lists every recipe under "All Recipes".
		if (course != null)
			intent.putExtra("RECIPE_COURSE_EXTRA", course);
		return Robolectric.buildActivity(RecipeSearchActivity.class, intent).setup().get();
	}

	private static String titles(RecipeSearchActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.recipe_search_listViewRecipeList);
		StringBuilder titles = new StringBuilder();
		// Builds each row through the adapter and joins the names with ";", so the expected
		// strings also fix the order.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			titles.append(((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.list_item_recipe_textViewName)).getText()).append(';');
		return titles.toString();
	}

	@Test
	public void searchListsACourseOrAllFiltersByWordAndOpensARecipe() {
		// The course is passed in lower case; the title reads "Dinner".
		RecipeSearchActivity dinner = search("dinner");
		assertEquals("Dinner", dinner.getSupportActionBar().getTitle());
		assertEquals("Grilled Salmon;Veggie Pizza;", titles(dinner));

		RecipeSearchActivity all = search(null);
		assertEquals("All Recipes", all.getSupportActionBar().getTitle());
		assertEquals(10, titles(all).split(";").length);
		// The options menu is built on a RoboMenu by hand and its first item selected, which gives
		// access to the text field in its action view.
		Menu menu = new RoboMenu(all);
		all.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		all.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.findItem(Menu.FIRST));
		((EditText) menu.findItem(Menu.FIRST).getActionView().findViewById(R.id.search_recipe_edittext_edittext)).setText("veg");
		// Typing "veg" keeps only the matching titles, in the same order.
		assertEquals("Veggie Frittata;Veggie Pizza;", titles(all));

		ListView list = (ListView) all.findViewById(R.id.recipe_search_listViewRecipeList);
		// Position 1 of the filtered list is Veggie Pizza, and its id is sent as the long
		// RECIPE_ID_EXTRA.
		list.performItemClick(null, 1, 1);
		Intent open = shadowOf(all).getNextStartedActivity();
		assertEquals(RecipeScreenActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("Veggie Pizza", RecipeStore.instance().selectById(all, open.getLongExtra("RECIPE_ID_EXTRA", 0)).getTitle());
	}

	@Test
	public void recipeShowsTitlePhotoAndText() {
		// The recipe is looked up by remote_row_id, with the value given as the string "472".
		Recipe recipe = RecipeStore.instance().selectByColumn(TenkApplication.instance(), "remote_row_id", "472");
		Intent intent = new Intent(TenkApplication.instance(), RecipeScreenActivity.class).putExtra("RECIPE_ID_EXTRA", recipe.getId());
		RecipeScreenActivity screen = Robolectric.buildActivity(RecipeScreenActivity.class, intent).setup().get();
		// runTasks lets the screen's pending work finish before the title, text and photo are
		// read.
		Backend.runTasks();
		assertEquals("Berry Smoothie", screen.getSupportActionBar().getTitle());
		assertEquals("Berry Smoothie", ((TextView) screen.findViewById(R.id.recipe_screen_textViewName)).getText().toString());
		String html = shadowOf((WebView) screen.findViewById(R.id.recipe_screen_webViewDescription)).getLastLoadDataWithBaseURL().data;
		// The description is loaded through loadDataWithBaseURL, and the ingredients must appear
		// as an HTML list.
		assertTrue(html, html.contains("<ul><li>Berries</li><li>Yogurt</li><li>Ice</li></ul>"));
		// The photo's bitmap must be 64 pixels wide.
		assertEquals(64, ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.recipe_screen_imageViewPhoto)).getDrawable()).getBitmap().getWidth());
	}
}
