// Stand-in for the Kakao SDK's platform of a link's target app.
package app.core;

public enum PlatformType {
	ANDROID, IOS
}
