/*
 * Builds a ClientSession through chained setters. A platform-specific factory fixes the platform
 * type and device handle, setAppVersion and setDeviceId fill optional fields, and build passes all
 * four values to the ClientSession constructor.
 */
package app.core;

import app.core.RequestBuilder.DeviceType;

public class ConfigBuilder {
	
	private final PlatformType platform;
	private String appVersion;
	private String deviceId;
	private final DeviceType platformHandle;
	
	private ConfigBuilder(PlatformType platform, DeviceType platformHandle) {
		this.platform = platform;
		this.platformHandle = platformHandle;
	}
	
	public static ConfigBuilder forIos(DeviceType platformHandle) {
		return new ConfigBuilder(PlatformType.IOS, platformHandle);
	}
	
	public static ConfigBuilder forAndroid() {
		// Android builders carry a null device handle into the session.
		return new ConfigBuilder(PlatformType.ANDROID, null);
	}
	
	public ConfigBuilder setAppVersion(String appVersion) {
		this.appVersion = appVersion;
		return this;
	}
	
	public ConfigBuilder setDeviceId(String deviceId) {
		this.deviceId = deviceId;
		return this;
	}
	
	/**
	 * Any setter left uncalled reaches ClientSession as null; the builder can be reused, and each
	 * call makes a new session.
	 */
	public ClientSession build() {
		return new ClientSession(platform, platformHandle, appVersion, deviceId);
	}
}
