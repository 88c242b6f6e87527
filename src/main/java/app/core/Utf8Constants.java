package app.core;

import java.nio.charset.Charset;

/** Holds the canonical name of the UTF-8 charset. */
public final class Utf8Constants {
  /**
   * Canonical charset name, for APIs that take a charset as a name string.
   */
  public static final String utf8Name = Charset.forName("UTF-8").name();

}
