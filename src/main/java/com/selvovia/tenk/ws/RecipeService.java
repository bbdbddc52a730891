/*
 * Syncs a user's recipes with the server. It posts a compare list of local recipe rows under
 * "recipes", matches the reply against the user's stored recipes with a CompareResponseHandler,
 * and reconciles the recipe store. The user's last update time is saved before the request, and a
 * success flag is saved after it.
 */
package com.selvovia.tenk.ws;

import android.util.Log;

import com.selvovia.core.Utilities;
import com.selvovia.core.ws.WebServices;
import com.selvovia.core.ws.response.CompareResponseHandler;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.model.User;
import com.selvovia.tenk.store.RecipeStore;
import com.selvovia.tenk.ws.parser.RecipeComparer;
import com.selvovia.tenk.ws.response.RecipeResponse;

import java.util.Date;
import java.util.List;

import org.apache.http.client.methods.HttpPost;
import org.json.JSONObject;

public class RecipeService {

	private static final String TAG = "RecipeService";

	/**
	 * The stamp is saved first, so it advances even when the refresh fails. The compare list and
	 * local recipes are read outside the try block, so their exceptions reach the caller instead
	 * of setting the failure flag.
	 */
	public static void refreshRecipes(User user) {
		user.setLastRecipesUpdate(new Date());
		user.save();
		JSONObject compare = Utilities.ListToJSON(RecipeStore.instance()
				.selectForCompare(user.getId(), TenkApplication.instance()),
				"recipes");
		List<Recipe> dbRecipes = RecipeStore.instance().selectAllByUser(TenkApplication.instance(), user);
		
		try {
			HttpPost compareRecipesRequest = WebServices.postJSON(WebConstants.RECIPES_COMPARE, compare);

			CompareResponseHandler<RecipeResponse, Recipe> handler = new CompareResponseHandler<RecipeResponse, Recipe>(
							new RecipeComparer(), RecipeResponse.class, dbRecipes);
			RecipeResponse recipeResponse = WebServices.sendRequestWithAuth(compareRecipesRequest, handler, null,
							TenkApplication.instance());
			recipeResponse.reconcileWithDatabase(RecipeStore.instance(), user);

			user.setLastRecipesUpdateSucceeded(true);
			user.save();
		} catch (Exception e) {
			Log.e(TAG, "ERROR occurred refreshing recipes", e);
			user.setLastRecipesUpdateSucceeded(false);
			user.save();
		}
	}
}
