/*
 * Stored settings record holding the install key and the current device, kept both as an id and as
 * a lazily loaded Device object; the setters and save keep the two in step.
 */
package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.TenkApplication;
import com.selvovia.tenk.store.ConfigurationStore;
import com.selvovia.tenk.store.DeviceStore;

public class Configuration extends AbstractRecord {

	private String installKey;
	/**
	 * NEW_RECORD_ID here marks that no device is current.
	 */
	private Long currentDeviceId = NEW_RECORD_ID;

	// ACTIVE DEVICE
	private Device currentDevice;

	public void setInstallKey(String installKey) {
		this.installKey = installKey;
	}

	public String getInstallKey() {
		return this.installKey;
	}

	public Boolean hasCurrentDevice() {
		return (this.currentDevice != null || this.currentDeviceId != Configuration.NEW_RECORD_ID);
	}

	/**
	 * Loads the device by id on first use and caches it; when no id is set it returns the field
	 * without loading.
	 */
	public Device getCurrentDevice() {
		if (this.currentDevice != null || this.currentDeviceId == Configuration.NEW_RECORD_ID) {
			return this.currentDevice;
		} else {
			this.currentDevice = DeviceStore.instance().selectById(TenkApplication.instance(), currentDeviceId);
			return this.currentDevice;
		}
	}

	public Long getCurrentDeviceId() {
		return currentDeviceId;
	}

	public void setCurrentDeviceId(Long currentDeviceId) {
		// Changing the id drops the cached device, so the next getCurrentDevice loads the new one.
		if (this.currentDeviceId != currentDeviceId)
			this.currentDevice = null;

		this.currentDeviceId = currentDeviceId;
	}

	public void setCurrentDevice(Device currentDevice) {
		if (currentDevice != null) {
			this.currentDevice = currentDevice;
			this.currentDeviceId = currentDevice.getId();
		} else {
			this.currentDevice = null;
			this.currentDeviceId = null;
		}
	}

	@SuppressWarnings({
			"rawtypes", "unchecked"
	})
	@Override
	public AbstractStore<Configuration> getStore() {
		return ConfigurationStore.instance();
	}

	@Override
	public void save() {
		// Keep the stored device id in step with the device object
		if (currentDevice != null) {
			if (currentDevice.getId() != currentDeviceId)
				currentDeviceId = currentDevice.getId();
		}

		super.save();
	}
}
