package app.core;

import java.io.IOException;
import java.io.InputStream;

/**
 * An {@code InputStream} that passes the data read from the upstream stream to the
 * upstream's metadata as it is read.
 *
 */
public class HashingInputStream extends InputStream {

	private EmptyInputStream upstream;

	/**
	 * Constructor that allows the specification of the underlying {@link EmptyInputStream}.
	 *
	 * @param stream The upstream {@link EmptyInputStream}.
	 */
	public HashingInputStream(EmptyInputStream stream) {
		upstream = stream;
	}

	/**
	 * Reads the next byte and, if one was read, updates the metadata
	 * of the upstream stream with it.
	 *
	 * @return the byte read or -1 if the end of the stream has been reached.
	 *
	 * @exception IOException if an I/O error occurs.
	 */
	public int read() throws IOException {
		// Only a real byte goes to the metadata; -1 marks the end of the stream and is never
		// passed on.
		final int nextByte = upstream.read();
		if (nextByte != -1 && upstream.getMetadata() != null) {
			upstream.getMetadata().update(nextByte);
		}
		return nextByte;
	}

	/**
	 * Reads an array of bytes and updates the metadata with the bytes read.
	 *
	 * @param buffer The input buffer.
	 *
	 * @return The number of bytes read from the stream.
	 *
	 * @exception IOException if an I/O error occurs.
	 */
	@Override
	public int read(final byte[] buffer) throws IOException {
		// Delegates to the ranged read so the metadata is updated in one place.
		return this.read(buffer, 0, buffer.length);
	}

	/**
	 * Reads an array of bytes into the buffer at the given offset. After reading,
	 * the metadata, if present, is updated with the bytes read.
	 *
	 * @param buffer The input buffer.
	 * @param offset The start offset.
	 * @param length The maximum number of bytes to read.
	 *
	 * @return The number of bytes read from the stream.
	 *
	 * @exception IOException if an I/O error occurs.
	 */
	@Override
	public int read(final byte[] buffer, final int offset, final int length) throws IOException {
		final int numRead = upstream.read(buffer, offset, length);
		// -1 is end of stream and 0 means nothing was read, so only a positive count reaches the
		// metadata.
		if (numRead > 0 && upstream.getMetadata() != null) {
			upstream.getMetadata().update(buffer, offset, numRead);
		}
		return numRead;
	}

	/**
	 * Closes the upstream stream and finishes its metadata.
	 *
	 * @exception IOException if an I/O error occurs.
	 */
	@Override
	public void close() throws IOException {
    closeInternal(false);
  }

	/**
	 * Closes the upstream stream.
	 *
	 * @param isMissingMetadata when {@code true}, the metadata is not finished
	 * @exception IOException if an I/O error occurs.
	 */
	public void closeInternal(final boolean isMissingMetadata) throws IOException {
		try {
			// The metadata is finished only if the upstream close succeeded; a failing close skips
			// finish().
			upstream.close();
			if (!isMissingMetadata && upstream.getMetadata() != null) {
				upstream.getMetadata().finish();
			}
		} catch (CodedException e) {
			throw new IOException(e.getMessage());
		}
	}

	/**
	 * Returns the number of bytes that can be read from
	 * the upstream stream without blocking.
	 *
	 * @return The value returned by the upstream's {@code available()}
	 */
	@Override
	public int available() {
		return upstream.available();
	}

	/**
	 * Skips length bytes in the upstream stream. Skipped bytes are not
	 * passed to the metadata.
	 *
	 * @param length the number of bytes to skip
	 * @return Number of bytes actually skipped.
	 * @throws IOException if an I/O error occurs.
	 */
	@Override
	public long skip( final long length ) throws IOException
		{
		// Skipped bytes bypass the metadata, so it no longer covers the whole stream.
		return upstream.skip( length );
	}
}
