/*
 * A HexPayload subtype that adds no behaviour of its own.
 */
package app.core;

public class OctetContent extends HexPayload {

    public OctetContent(String name) {
        super(name);
    }

}
