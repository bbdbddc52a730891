/*
 * Client-side comparer for DestinationPhoto records. It builds the base class with the "photo"
 * wrapper key, returns empty photos from instantiate, and fills each one in mapJson through the
 * shared DestinationPhoto serializer.
 */
package com.selvovia.tenk.ws.parser;

import android.util.Log;

import com.selvovia.core.ws.parser.AbstractClientSideComparer;
import com.selvovia.tenk.model.DestinationPhoto;
import com.selvovia.tenk.ws.serializer.DestinationPhotoSerializer;

import org.json.JSONObject;

public class DestinationPhotoComparer extends AbstractClientSideComparer<DestinationPhoto> {

  private static final String TAG = "DestinationPhotoComparer";
  private static final String JSON_WRAPPER = "photo";

  public DestinationPhotoComparer() {

    super(JSON_WRAPPER);
  }

  @Override
  public void mapJson(DestinationPhoto obj, JSONObject json) {

    try {

      DestinationPhotoSerializer.instance().deserializeInto(obj, json);

    } catch (Exception e) {

      // Every exception is logged and not rethrown, so a bad photo object never stops the caller.
      Log.e(TAG, e.getMessage(), e);
    }
  }

  @Override
  public DestinationPhoto instantiate() {

    return new DestinationPhoto();
  }
}
