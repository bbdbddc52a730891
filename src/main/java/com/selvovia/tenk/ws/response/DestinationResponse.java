/*
 * Compared response for Destination records, adding nothing to ComparedResponse.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.ws.response.ComparedResponse;
import com.selvovia.tenk.model.Destination;

public class DestinationResponse extends ComparedResponse<Destination> {}
