/*
 * Wraps an HttpEntity so that writing its body reports progress. Every method delegates to the
 * wrapped entity, and writeTo sends the output through a ProgressOutputStream. That stream
 * forwards each write and gives the running byte total to the listener.
 */
package app.core;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

/**
 * Wrapper for HttpEntity that reports upload progress to a
 * {@link FileUploader.ProgressListener}.
 * 
 */
public class ProgressHttpEntity implements HttpEntity {

	private HttpEntity wrapped;
	private FileUploader.ProgressListener listener;

	/**
	 * Constructs a new wrapper for the given {@link HttpEntity}.
	 * 
	 * @param wrapped
	 *            The entity to wrap with the ProgressHttpEntity
	 * @param listener
	 *            An implementation of {@link FileUploader.ProgressListener} to get
	 *            notifications of the upload progress.
	 */
	public ProgressHttpEntity(final HttpEntity wrapped, final FileUploader.ProgressListener listener) {
		super();
		this.wrapped = wrapped;
		this.listener = listener;
	}

	public void consumeContent() throws IOException {
		wrapped.consumeContent();
	}

	public InputStream getContent() throws IOException {
		return wrapped.getContent();
	}

	public Header getContentEncoding() {
		return wrapped.getContentEncoding();
	}

	/**
	 * Under the HttpEntity contract this can be negative when the length is unknown, so progress
	 * percentages need a guard.
	 */
	public long getContentLength() {
		return wrapped.getContentLength();
	}

	public Header getContentType() {
		return wrapped.getContentType();
	}

	public boolean isChunked() {
		return wrapped.isChunked();
	}

	public boolean isRepeatable() {
		return wrapped.isRepeatable();
	}

	public boolean isStreaming() {
		return wrapped.isStreaming();
	}

	public void writeTo(OutputStream out) throws IOException {
		// A new stream is made on each call, so the byte count starts from zero every time the
		// entity is written.
		wrapped.writeTo(new ProgressOutputStream(out, listener));
	}

	static class ProgressOutputStream extends FilterOutputStream {

		private final FileUploader.ProgressListener progressListener;
		/**
		 * A running total across all writes on this stream, not the size of one write.
		 */
		private long bytesWritten = 0;

		public ProgressOutputStream(final OutputStream out, final FileUploader.ProgressListener listener) {
			super(out);
			this.progressListener = listener;
		}

		@Override
		public void write(final byte[] buffer, final int offset, final int length) throws IOException {
			// The array form is overridden because FilterOutputStream's default writes byte by
			// byte, which would notify the listener once per byte. If the write throws, the total
			// and the listener are left untouched.
			out.write(buffer, offset, length);
			bytesWritten += length;
			if (progressListener != null) {
				// The listener gets the cumulative total, so writes of 4096 and then 1000 bytes
				// report 4096 and then 5096. A null listener is allowed.
				progressListener.onBytesSent(bytesWritten);
			}
		}

		@Override
		public void write(final int oneByte) throws IOException {
			out.write(oneByte);
			bytesWritten++;
			if (progressListener != null) {
				progressListener.onBytesSent(bytesWritten);
			}
		}
	}

}
