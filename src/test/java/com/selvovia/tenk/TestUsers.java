package com.selvovia.tenk;

import com.selvovia.tenk.model.Device;
import com.selvovia.tenk.model.User;

/** Saves a user with a device and makes that device current, as a sign-in does. */
public class TestUsers {
	public static User signedIn(String email, long remoteUserId, String key) {
		TenkApplication app = TenkApplication.instance();
		User user = new User();
		user.setEmail(email);
		user.setRemoteRowId(remoteUserId);
		user.save();
		Device device = new Device();
		device.setUser(user);
		device.setRemoteRowId(remoteUserId + 500);
		device.setRemoteUserId(remoteUserId);
		device.setKey(key);
		device.save();
		app.getConfiguration().setCurrentDevice(device);
		app.getConfiguration().save();
		return user;
	}
}
