package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.response.Response;

import java.text.ParseException;

import org.json.JSONException;

/**
 * Turns a response body into T, optionally filling the record A given.
 */
public interface WebServiceParser<T extends Response, A extends AbstractRecord> {

	T parse(String response) throws JSONException, ParseException;

	T parseWith(String response, A with) throws JSONException, ParseException;

}
