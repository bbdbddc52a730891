/*
 * Compared response for Recipe records, with no behavior beyond ComparedResponse.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.tenk.model.Recipe;

public class RecipeResponse extends ComparedResponse<Recipe> {

}
