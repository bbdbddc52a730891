package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractRecord;
import com.selvovia.core.store.AbstractStore;
import com.selvovia.tenk.store.MetricStore;

/**
 * A tracked action waiting to be pushed. deviceId is the server's device id.
 */
public class Metric extends AbstractRecord {

	private Long deviceId;
	private String appVersion;
	private String installKey;
	private String key;

	public Long getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(Long deviceId) {
		this.deviceId = deviceId;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public String getInstallKey() {
		return installKey;
	}

	public void setInstallKey(String installKey) {
		this.installKey = installKey;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	@Override
	public AbstractStore<Metric> getStore() {
		return MetricStore.instance();
	}
}
