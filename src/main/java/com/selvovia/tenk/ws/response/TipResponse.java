/*
 * Compared response for Tip records, with no behavior beyond ComparedResponse.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.tenk.model.Tip;

public class TipResponse extends ComparedResponse<Tip> {

}
