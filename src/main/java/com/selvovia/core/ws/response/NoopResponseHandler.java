package com.selvovia.core.ws.response;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.util.EntityUtils;

/**
 * Ignores the body. Status 200 to 399 gives a plain NoopResponse; any other status gives one whose
 * exception carries the status code and reason.
 */
public class NoopResponseHandler implements ResponseHandler<NoopResponse> {

	@Override
	public NoopResponse handleResponse(HttpResponse response) throws IOException {
		// consumed so the connection is released
		EntityUtils.consume(response.getEntity());
		NoopResponse responseObject = new NoopResponse();
		int statusCode = response.getStatusLine().getStatusCode();
		if (statusCode < 200 || statusCode >= 400) {
			responseObject.setException(new Response.WebServiceException(String.valueOf(statusCode), response.getStatusLine().getReasonPhrase()));
		}
		return responseObject;
	}

}
