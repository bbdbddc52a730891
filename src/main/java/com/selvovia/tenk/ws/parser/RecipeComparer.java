/*
 * Server-side comparer for Recipe records. It gives the base class a new RecipeResponse and the
 * "recipe" wrapper key, and supplies empty recipes and the Recipe serializer through its
 * overrides.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Recipe;
import com.selvovia.tenk.ws.response.RecipeResponse;
import com.selvovia.tenk.ws.serializer.RecipeSerializer;

public class RecipeComparer extends AbstractServerSideComparer<Recipe, RecipeResponse> {

  private static final String JSON_WRAPPER = "recipe";

  public RecipeComparer() {

    super(new RecipeResponse(), JSON_WRAPPER);
  }

  @Override
  public Recipe instantiate() {

    return new Recipe();
  }

  @Override
  public AbstractJSONSerializer<Recipe> getSerializer() {

    return RecipeSerializer.instance();
  }
}
