/*
 * Client-side comparer for Destination records. It builds the base class with the "destination"
 * wrapper key, returns empty records from instantiate, and fills each one in mapJson through the
 * shared Destination serializer.
 */
package com.selvovia.tenk.ws.parser;

import android.util.Log;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.tenk.model.Destination;
import com.selvovia.tenk.ws.serializer.DestinationSerializer;

import org.json.JSONObject;

public class DestinationComparer extends AbstractClientSideComparer<Destination> {

  private static final String TAG = "DestinationComparer";
  private static final String JSON_WRAPPER = "destination";

  public DestinationComparer() {

    super(JSON_WRAPPER);
  }

  @Override
  public void mapJson(Destination obj, JSONObject json) {

    try {

      DestinationSerializer.instance().deserializeInto(obj, json);

    } catch (Exception e) {

      // Every exception is logged and swallowed, so mapJson never throws to its caller.
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public Destination instantiate() {

    return new Destination();
  }
}
