// Stand-in for the Kakao SDK's per-platform link parameters.
package app.core;

public class ClientSession {

	final PlatformType platform;
	final RequestBuilder.DeviceType device;
	final String appVersion;
	final String deviceId;

	public ClientSession(PlatformType platform, RequestBuilder.DeviceType device, String appVersion, String deviceId) {
		this.platform = platform;
		this.device = device;
		this.appVersion = appVersion;
		this.deviceId = deviceId;
	}
}
