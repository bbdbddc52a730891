package com.selvovia.tenk.model;

import com.selvovia.core.model.AbstractUserRecord;
import com.selvovia.core.store.AbstractUserStore;
import com.selvovia.tenk.store.DeviceStore;

/**
 * A signed-in device. userId is the local user row, remoteUserId the server's user id, and key
 * the secret used for Basic auth.
 */
public class Device extends AbstractUserRecord {

	private Long remoteUserId;
	private String key;
	private String kind;
	private String token;

	public Long getRemoteUserId() {
		return remoteUserId;
	}

	public void setRemoteUserId(Long remoteUserId) {
		this.remoteUserId = remoteUserId;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getKind() {
		return kind;
	}

	public void setKind(String kind) {
		this.kind = kind;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public AbstractUserStore<Device> getStore() {
		return DeviceStore.instance();
	}
}
