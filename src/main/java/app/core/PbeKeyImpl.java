/*
 * Exposes a password-based key through the PBEKey interface in RAW format, taking password, salt
 * and iteration count from keySpec and the encoded bytes from keyObject when one is set.
 */
package app.core;

import javax.crypto.interfaces.PBEKey;
import javax.crypto.spec.PBEKeySpec;

public class PbeKeyImpl implements PBEKey {

    String algorithm;
    int type;
    Payload keyObject;
    PBEKeySpec keySpec;
    boolean destroyed;

    @Override
    public String getAlgorithm() {
        return this.algorithm;
    }

    @Override
    public byte[] getEncoded() {
        // A key object wins over the password; a DelegatingHolder is unwrapped to its delegate,
        // and the result must be a BinaryPayload or the cast throws.
        if (keyObject != null) {
            BinaryPayload ep = keyObject instanceof DelegatingHolder ? (BinaryPayload) ((DelegatingHolder) keyObject).getDelegate() : (BinaryPayload) keyObject;
            return ep.getData();
        }
        // Without a key object, keySpec must be set; type 2 picks the big-endian conversion and
        // any other type the plain one.
        if (type == 2) {
            return CharBytes.charsToBytesBigEndian(keySpec.getPassword());
        } else {
            return CharBytes.charsToBytes(keySpec.getPassword());
        }
    }

    @Override
    public String getFormat() {
        return "RAW";
    }

    @Override
    public int getIterationCount() {
        return keySpec.getIterationCount();
    }

    @Override
    public char[] getPassword() {
        return keySpec.getPassword();
    }

    @Override
    public byte[] getSalt() {
        return keySpec.getSalt();
    }

    public void setDestroyed(boolean b) {
        this.destroyed = b;
    }
}
