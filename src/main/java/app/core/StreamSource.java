/*
 * Combines KeyAlgorithm and SecretKeyProvider with a method that opens an InputStream.
 */
package app.core;

import java.io.InputStream;

public interface StreamSource 
                  extends KeyAlgorithm, SecretKeyProvider
{
    InputStream openStream();
}
