/*
 * Server-side comparer for Map records. It gives the base class a new MapResponse and the "map"
 * wrapper key, and supplies empty maps and the Map serializer.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Map;
import com.selvovia.tenk.ws.response.MapResponse;
import com.selvovia.tenk.ws.serializer.MapSerializer;

public class MapComparer extends AbstractServerSideComparer<Map, MapResponse> {

  private static final String TAG = "MapComparer";
  private static final String JSON_WRAPPER = "map";

  public MapComparer() {

    // MapResponse's reconcileWithDatabase also handles the destinations and photos nested in each
    // map.
    super(new MapResponse(), JSON_WRAPPER);
  }

  @Override
  public Map instantiate() {

    return new Map();
  }

  @Override
  public AbstractJSONSerializer<Map> getSerializer() {

    return MapSerializer.instance();
  }
}
