package com.selvovia.core.ws.parser;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.ws.response.LongResponse;

/**
 * Reads a body that is a bare decimal number, such as "42". A body that is not a number throws
 * NumberFormatException.
 */
public class LongParser implements WebServiceParser<LongResponse, AbstractRecord> {

	@Override
	public LongResponse parse(String response) {
		return new LongResponse(Long.valueOf(response.trim()));
	}

	/**
	 * The record is ignored.
	 */
	@Override
	public LongResponse parseWith(String response, AbstractRecord record) {
		return parse(response);
	}

}
