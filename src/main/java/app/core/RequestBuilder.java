/*
 * Gathers ClientSession requests and hands them as an array to RequestBatch.create; DeviceType
 * pairs two device kinds with lower-case labels.
 */
package app.core;

import java.util.HashSet;
import java.util.Set;

/**
 * Collects requests and builds a batch from them.
 */
public class RequestBuilder {

	/**
	 * A HashSet keeps one entry for equal requests and does not keep insertion order, so the batch
	 * order is not the order of addRequest calls.
	 */
	private final Set<ClientSession> requests = new HashSet<ClientSession>();

	public RequestBuilder addRequest(ClientSession request) {
		this.requests.add(request);
		return this;
	}

	public RequestBatch build() throws RequestException {
		return RequestBatch.create(requests.toArray(new ClientSession[requests.size()]));
	}

	public enum DeviceType {

		PHONE ("phone"),
		PAD ("pad");

		private final String label;

		private DeviceType(final String label) {
			this.label = label;
		}

		public String getLabel() {
			return label;
		}

	}

}
