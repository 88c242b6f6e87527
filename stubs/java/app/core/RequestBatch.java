// Stand-in for the Kakao SDK's set of per-platform link parameters.
package app.core;

public class RequestBatch {

	private final ClientSession[] sessions;

	private RequestBatch(ClientSession[] sessions) {
		this.sessions = sessions;
	}

	public static RequestBatch create(ClientSession[] sessions) throws RequestException {
		if (sessions.length == 0) {
			throw new RequestException("no platform");
		}
		return new RequestBatch(sessions);
	}
}
