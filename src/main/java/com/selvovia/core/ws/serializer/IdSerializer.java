package com.selvovia.core.ws.serializer;

import com.selvovia.core.model.AbstractRecord;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Singleton. Writes only the remote id, {"id": remoteRowId}, and reads nothing.
 */
public class IdSerializer extends AbstractJSONSerializer<AbstractRecord> {

	private static final IdSerializer INSTANCE = new IdSerializer();

	private IdSerializer() {}

	public static IdSerializer instance() {
		return INSTANCE;
	}

	@Override
	public JSONObject serialize(AbstractRecord obj) throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", obj.getRemoteRowId());
		return json;
	}

	@Override
	protected void deserializeIntoObject(AbstractRecord placeholder, JSONObject json) throws JSONException {
	}

	/**
	 * AbstractRecord is abstract, so there is nothing to instantiate.
	 */
	@Override
	protected AbstractRecord instantiate() {
		return null;
	}

}
