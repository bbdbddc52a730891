package com.selvovia.core.ws.response;

public class LongResponse extends Response {

	private Long value;

	public LongResponse() {
	}

	public LongResponse(Long value) {
		this.value = value;
	}

	public Long getValue() {
		return value;
	}

}
