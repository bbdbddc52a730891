/*
 * Server-side comparer for Entry records. It hands the base class a new EntryResponse and the
 * "entry" wrapper key, and supplies empty Entry records and the Entry serializer through its two
 * overrides.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Entry;
import com.selvovia.tenk.ws.response.EntryResponse;
import com.selvovia.tenk.ws.serializer.EntrySerializer;

public class EntryComparer extends AbstractServerSideComparer<Entry, EntryResponse> {

  private static final String JSON_WRAPPER = "entry";

  public EntryComparer() {

    super(new EntryResponse(), JSON_WRAPPER);
  }

  @Override
  public Entry instantiate() {

    return new Entry();
  }

  @Override
  public AbstractJSONSerializer<Entry> getSerializer() {

    return EntrySerializer.instance();
  }
}
