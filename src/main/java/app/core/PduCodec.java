package app.core;

/**
 * Marks the PKCS#12 structures (PfxPdu).
 */
public interface PduCodec {
}
