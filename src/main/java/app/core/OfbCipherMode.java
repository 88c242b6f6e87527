package app.core;

/**
 * Output feedback (OFB) mode: the cipher encrypts its own last output block into a key stream
 * that is XORed with the data, the same way in both directions. It is the full-block segment mode
 * with the key stream, not the ciphertext, fed back.
 */
final class OfbCipherMode extends SegmentCipherMode {

    OfbCipherMode(BlockCipherBase cipher) {
        super(cipher);
    }

    @Override
    byte feedback(byte in, byte out, byte keyByte) {
        return keyByte;
    }
}
