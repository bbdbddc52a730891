/*
 * Reads the UTF-8 body of a successful HTTP response into one string and passes it to a
 * WebServiceParser. The handler calls the parser's plain parse method when no record was given at
 * construction, and parseWith with that record otherwise. For statuses outside the success range,
 * the body is not read. Instead, the configured response class is instantiated through its
 * no-argument constructor, and the status code and reason phrase are stored as a
 * WebServiceException on it.
 */
package com.selvovia.core.ws.response;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.WebServiceParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.text.ParseException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONException;

/* 
 * This is a response handler that will attempt to read the HTTP body of the response and construct an instance
 * of T out of it. Error status codes are reported through the Response object's exception.
 */
public class ParseResponseHandler<T extends Response, A extends AbstractRecord> implements ResponseHandler<T> {
	
	private static final Class<?>[] NO_CONSTRUCTOR_ARGS = new Class[0];
	private static final Object[] NO_NEW_INSTANCE_ARGS = new Object[0];

	private final Class<?> responseClass;
	private final WebServiceParser<T, A> parser;
	/**
	 * Null when the two-argument constructor was used. parseResponse relies on that null to choose
	 * parse over parseWith.
	 */
	private final A withObj;

	
	public ParseResponseHandler(WebServiceParser<T, A> parser, Class<?> responseClass) {
		this.parser = parser;
		this.responseClass = responseClass;
		this.withObj = null;
	}

	public ParseResponseHandler(WebServiceParser<T, A> parser, Class<?> responseClass, A withObj) {
		this.parser = parser;
		this.responseClass = responseClass;
		this.withObj = withObj;
	}

	
	@Override
	public T handleResponse(HttpResponse response) throws IOException {		
		// parse the response to get a usable object
		T responseObject = null;
		// Statuses from 200 to 399 are parsed; for example, 302 is parsed and 401 is not. A parse
		// failure is logged and swallowed, so the caller receives null rather than an exception.
		if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 400) {
			try {
				responseObject = parseResponse(response);
			} catch (Exception e) {
				Log.e("ResponseHandler#handleResponse", "Exception encountered parsing response: ", e);
			}
		} else {
			// create and populate the appropriate Response Object (that normally would be filled from the web service response)
			try {
				Class<?> clazz = getResponseClass();
				// Reflection needs a public no-argument constructor on the response class. Any
				// failure, including a failed cast or a throwing constructor, is wrapped in an
				// IOException with the original as its cause.
				Constructor<?> cons = clazz.getConstructor(NO_CONSTRUCTOR_ARGS);
				responseObject = (T) cons.newInstance(NO_NEW_INSTANCE_ARGS);
				responseObject.setException(new Response.WebServiceException(String.valueOf(response.getStatusLine().getStatusCode()), response.getStatusLine().getReasonPhrase()));
			} catch (Exception e) {
				IOException trueException = new IOException(getResponseClass().getName() + " doesn't have a constructor. Fix!"); 
				trueException.initCause(e);
				throw trueException;
			}
		}
		
		return responseObject;
	}

	
	private T parseResponse(HttpResponse response) throws IOException, JSONException, ParseException {

		InputStream stream = response.getEntity().getContent();
		String decodedStreamAsString = decodeStream(stream);
		// parse
		return (withObj == null) ?
				this.parser.parse(decodedStreamAsString) :
				this.parser.parseWith(decodedStreamAsString, withObj);
	}	
	

	public String decodeStream(InputStream stream) throws IOException {
		String decodedStream = null;
		if (stream != null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				String line;
				// Line terminators are dropped by readLine, so multi-line bodies are concatenated
				// directly. The stream is closed in finally even when reading throws, and a null
				// stream returns null.
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
			} finally {
				stream.close();
			}
			decodedStream = sb.toString();
		}
		
		return decodedStream;
	}

	
	public Class<?> getResponseClass() {
		return this.responseClass;
	}
	
	
}
