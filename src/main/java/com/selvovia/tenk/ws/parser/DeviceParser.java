/*
 * Turns a web-service response string into a DeviceResponse. The serializer reads the object under
 * the "device" wrapper key into a Device, which is then attached to a new response. parse starts
 * from a fresh Device, while parseWith fills one the caller supplies; both go through the static
 * parseResponse.
 */
package com.selvovia.tenk.ws.parser;

import com.selvovia.core.ws.parser.AbstractParser;
import com.selvovia.core.ws.parser.WebServiceParser;
import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.ws.response.DeviceResponse;
import com.selvovia.tenk.ws.serializer.DeviceSerializer;

import java.text.ParseException;

import org.json.JSONException;

public class DeviceParser extends AbstractParser implements WebServiceParser<DeviceResponse, Device> {

  private static final String TAG = "DeviceParser";
  private static final String WRAPPER = "device";

  @Override
  public DeviceResponse parse(String response) throws JSONException, ParseException {

    return parseResponse(response, new Device());
  }

  @Override
  public DeviceResponse parseWith(String response, Device device) throws JSONException, ParseException {

    return parseResponse(response, device);
  }

  /**
   * JSON and parse exceptions from the serializer propagate unchanged, so no response is returned
   * when deserialization fails.
   */
  public static DeviceResponse parseResponse(String response, Device device) throws JSONException, ParseException {

    DeviceResponse deviceResponse = new DeviceResponse();

    // parse deviceJson into device object
    DeviceSerializer.instance().deserializeInto(device, response, WRAPPER);
    deviceResponse.setDevice(device);

    return deviceResponse;
  }
}
