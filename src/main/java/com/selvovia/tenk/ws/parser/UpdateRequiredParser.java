/*
 * Reads a JSON body and wraps its "update_required" boolean in a BooleanResponse. parseWith
 * ignores the record it is given and simply delegates to parse.
 */
package com.selvovia.tenk.ws.parser;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.core.ws.response.BooleanResponse;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateRequiredParser implements WebServiceParser<BooleanResponse, AbstractRecord> {

  private static final String TAG = "UpdateRequiredParser";

  @Override
  public BooleanResponse parse(String response) {

    final BooleanResponse result;

    try {

      JSONObject json = new JSONObject(response);
      Log.d(TAG, "JSON response: " + response);

      // getBoolean throws JSONException when the key is missing or not a boolean, so that case
      // lands in the same catch as malformed JSON.
      result = new BooleanResponse(json.getBoolean("update_required"));

    } catch (JSONException e) {
      Log.e(TAG, "error parsing JSON: " + response, e);
      // On any JSON failure the caller gets null rather than an exception, so the result must be
      // null-checked.
      return null;
    }

    return result;
  }

  @Override
  public BooleanResponse parseWith(String response, AbstractRecord record) throws JSONException, ParseException {

    return parse(response);
  }
}
