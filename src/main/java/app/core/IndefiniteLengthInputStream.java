/*
 * Reads contents whose end is marked by two zero bytes, keeping the next two bytes buffered so
 * that the marker itself is never handed to the caller.
 */
package app.core;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

class IndefiniteLengthInputStream extends WrappedInputStream {
	private boolean eof = false;

	private boolean detectEnabled = true;

	private int first, second;

	/**
	 * Prefetching two bytes lets the first read test for the marker; a source with fewer than two
	 * bytes fails at once with EOFException.
	 */
	IndefiniteLengthInputStream(InputStream in, int limit) throws IOException {
		super(in, limit);
		this.first = in.read();
		this.second = in.read();
		if (second < 0) {
			throw new EOFException();
		}
		checkEnd();
	}

	// two zero bytes mark the end of the contents
	private boolean checkEnd() {
		if (!eof && detectEnabled && (first == 0x00) && (second == 0x00)) {
			// Once the marker is seen, the wrapper is told through setWrappedFlag(true) and every
			// later read returns -1.
			eof = true;
			setWrappedFlag(true);
		}
		return eof;
	}

	@Override
	public int read() throws IOException {
		if (checkEnd()) {
			return -1;
		}

		int value = wrapped.read();
		if (value < 0) {
			throw new EOFException();
		}

		int result = first;
		first = second;
		second = value;
		return result;
	}

	@Override
	public int read(byte[] buf, int off, int len) throws IOException {
		// With detection on, or a buffer shorter than three bytes, the parent's read is used
		// instead of the bulk path below.
		if (detectEnabled || (len < 3)) {
			return super.read(buf, off, len);
		}

		if (eof) {
			return -1;
		}

		// The two buffered bytes fill the first two slots and new data goes after them; e.g. len
		// 10 asks the wrapped stream for up to 8 bytes at off + 2, then two more bytes refill the
		// buffer, returning value + 2.
		int value = wrapped.read(buf, off + 2, len - 2);
		if (value < 0) {
			throw new EOFException();
		}

		buf[off] = (byte) first;
		buf[off + 1] = (byte) second;
		this.first = wrapped.read();
		this.second = wrapped.read();
		if (second < 0) {
			throw new EOFException();
		}

		return value + 2;
	}

	void setDetect(boolean enabled) {
		// Turning detection back on checks the buffered pair at once, so a pending marker ends the
		// stream immediately.
		this.detectEnabled = enabled;
		checkEnd();
	}
}
