/*
 * Wraps raw bytes by passing them unchanged to the DerInteger constructor.
 */
package app.core;

public class Asn1OctetStringBlob extends DerInteger {

    Asn1OctetStringBlob(byte[] bytes) {
        super(bytes);
    }
}
