/*
 * An IOException subtype, constructed with or without a detail message.
 */
package app.core;

import java.io.IOException;

public class DecodeException extends IOException {

    public DecodeException() {
    }

    public DecodeException(String message) {
        super(message);
    }
}
