package app.core;

/**
 * small class that wraps a byte[]
 */
public class ByteArrayWrapper extends ByteArrayBase {

  /**
   * Package-private, so only code in app.core can create instances.
   */
  ByteArrayWrapper(final byte[] bytes) {
    super(bytes);
  }
}
