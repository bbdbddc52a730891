package com.selvovia.core.ws.response;

/**
 * Base of every web-service result. A failed call is reported through the exception rather than
 * thrown.
 */
public class Response {

	private Exception exception;

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public boolean hasException() {
		return exception != null;
	}

	/**
	 * An HTTP status outside 200 to 399. The message is "<status code> <reason phrase>", e.g.
	 * "401 Unauthorized".
	 */
	public static class WebServiceException extends Exception {

		public WebServiceException(String statusCode, String reasonPhrase) {
			super(statusCode + " " + reasonPhrase);
		}
	}

}
