/*
 * Server-side comparer for Tip records. It gives the base class a new TipResponse and the "tip"
 * wrapper key, and supplies empty tips and the Tip serializer through its two overrides.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractServerSideComparer;
import com.selvovia.core.ws.serializer.AbstractJSONSerializer;
import com.selvovia.tenk.model.Tip;
import com.selvovia.tenk.ws.response.TipResponse;
import com.selvovia.tenk.ws.serializer.TipSerializer;

public class TipComparer extends AbstractServerSideComparer<Tip, TipResponse> {

  private static final String TAG = "TipComparer";
  private static final String JSON_WRAPPER = "tip";

  public TipComparer() {

    super(new TipResponse(), JSON_WRAPPER);
  }

  @Override
  public Tip instantiate() {

    return new Tip();
  }

  @Override
  public AbstractJSONSerializer<Tip> getSerializer() {

    return TipSerializer.instance();
  }
}
