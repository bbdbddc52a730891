package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.response.Response;

import java.text.ParseException;
import java.util.List;

import org.json.JSONException;

/**
 * Compares a response body with one local record or a list of them and returns the result as T.
 */
public interface WebServiceComparer<T extends Response, A extends AbstractRecord> {

	T compareWith(String response, A with) throws JSONException, ParseException;

	T compareWith(String response, List<A> with) throws JSONException, ParseException;

}
