package com.selvovia.core.ws.response;

/**
 * A result with no body; only the exception, if any, matters.
 */
public class NoopResponse extends Response {

}
