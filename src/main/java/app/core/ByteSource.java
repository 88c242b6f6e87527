/*
 * Pulls bytes into a caller's buffer region and may throw CodedException.
 */
package app.core;

public interface ByteSource {
    int read(byte[] buffer, int offset, int length) throws CodedException;
}
