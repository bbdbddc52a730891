/*
 * Plain holder for the single Device produced by DeviceParser; the device stays null until
 * setDevice is called.
 */
package com.selvovia.tenk.ws.response;

import com.selvovia.core.ws.response.Response;
import com.selvovia.tenk.model.Device;

public class DeviceResponse extends Response {

  private Device device;

  public void setDevice(Device device) {
    this.device = device;
  }

  public Device getDevice() {
    return device;
  }
}
