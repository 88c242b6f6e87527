package app.core;

import java.io.IOException;
import java.io.InputStream;

public abstract class EmptyInputStream extends InputStream {
	@Override
	public int read() throws IOException {
		// Always at end of stream.
		return -1;
	}

	@Override
	public int available() {
		return 0;
	}

	/**
	 * Returns null unless a subclass overrides it.
	 */
	public InputStreamMetadata getMetadata() {
		return null;
	}
}
