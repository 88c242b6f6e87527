package app.core;

/**
 * What an EmptyInputStream's reader keeps about the data read (HashingInputStream feeds it every
 * byte it reads and finishes it on close; finishing fails when the data do not check out).
 */
public interface InputStreamMetadata {
	void update(int b);

	void update(byte[] buffer, int offset, int length);

	void finish() throws CodedException;
}
