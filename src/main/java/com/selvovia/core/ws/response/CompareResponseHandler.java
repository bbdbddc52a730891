/*
 * Turns an HTTP response into a typed Response object. The body is read as UTF-8 text and handed
 * to a WebServiceComparer together with either one record or a list of records, both fixed at
 * construction. Statuses outside the success range skip the body. Instead, a new instance of the
 * configured response class is made by reflection and carries the status code and reason phrase as
 * its exception.
 */
package com.selvovia.core.ws.response;

import android.util.Log;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.parser.WebServiceComparer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.text.ParseException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.json.JSONException;

public class CompareResponseHandler<T extends Response, A extends AbstractRecord> implements ResponseHandler<T> {
	
	private static final Class<?>[] NO_CONSTRUCTOR_ARGS = new Class[0];
	private static final Object[] NO_NEW_INSTANCE_ARGS = new Object[0];

	private final Class<?> responseClass;
	private final WebServiceComparer<T, A> comparer;
	private final A withObj;
	/**
	 * The constructors set exactly one of withObj and withObjs. compareResponse picks the comparer
	 * overload by testing withObjs for null, so a null list passed to the first constructor takes
	 * the single-object path with a null record.
	 */
	private final List<A> withObjs;

	
	public CompareResponseHandler(WebServiceComparer<T, A> comparer, Class<?> responseClass, List<A> withObjs) {
		this.comparer = comparer;
		this.responseClass = responseClass;
		this.withObjs = withObjs;
		this.withObj = null;
		
	}

	public CompareResponseHandler(WebServiceComparer<T, A> comparer, Class<?> responseClass, A withObj) {
		this.comparer = comparer;
		this.responseClass = responseClass;
		this.withObjs = null;
		this.withObj = withObj;
	}


	
	@Override
	public T handleResponse(HttpResponse response) throws IOException {		
		// parse the response to get a usable object
		T responseObject = null;
		// Statuses 200 through 399 count as success, so 304 is compared while 404 or 500 takes the
		// else branch. A compare failure is only logged, and the method then returns null instead
		// of throwing.
		if (response.getStatusLine().getStatusCode() >= 200 && response.getStatusLine().getStatusCode() < 400) {
			try {
				responseObject = compareResponse(response);
			} catch (Exception e) {
				Log.e("ResponseHandler#handleResponse", "Exception encountered parsing response: ", e);
			}
		} else {
			// create and populate the appropriate Response Object (that normally would be filled from the web service response)
			try {
				Class<?> clazz = getResponseClass();
				// The response class needs a public no-argument constructor. Any reflective
				// failure is rethrown below as the IOException that handleResponse declares, with
				// the original exception as its cause.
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

	
	private T compareResponse(HttpResponse response) throws IOException, JSONException, ParseException {

		InputStream stream = response.getEntity().getContent();
		String decodedStreamAsString = decodeStream(stream);
		// parse
		return (withObjs == null) ?
				this.comparer.compareWith(decodedStreamAsString, withObj) :
				this.comparer.compareWith(decodedStreamAsString, withObjs);
	}	
	
	public String decodeStream(InputStream stream) throws IOException {
		String decodedStream = null;
		if (stream != null) {
			StringBuilder sb = new StringBuilder();
			try {
				BufferedReader br = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
				String line;
				// readLine strips line terminators, so the lines are joined with nothing between
				// them: a body of the two lines "{" and "}" becomes "{}". The stream is closed in
				// finally even if reading fails, and a null stream gives a null result.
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
