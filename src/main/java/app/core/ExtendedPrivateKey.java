package app.core;

import java.security.PrivateKey;

/**
 * This interface extends the Java's <code>java.security.PrivateKey</code>.
 */
public interface ExtendedPrivateKey extends PrivateKey {
}
