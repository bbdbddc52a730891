package com.selvovia.core.ws.response;

public class BooleanResponse extends Response {

	private Boolean value;

	public BooleanResponse() {
	}

	public BooleanResponse(boolean value) {
		this.value = value;
	}

	public Boolean getValue() {
		return value;
	}

}
