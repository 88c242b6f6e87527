/*
 * Serves as a hash key made of an octet-string algorithm and an enabled flag, equal only when both
 * match.
 */
package app.core;

public class CacheKey {
    Asn1OctetString algorithm;
    boolean enabled;

    @Override
    public boolean equals(Object other) {
        if(other != null && other instanceof CacheKey) {
            CacheKey key = (CacheKey)other;
            return key.getAlgorithm().equals(this.getAlgorithm()) && key.isEnabled() == this.isEnabled();
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Disabled keys hash to the bitwise complement, so one algorithm with different flags
        // usually hashes apart; a null algorithm throws NullPointerException.
        return this.isEnabled()?this.getAlgorithm().hashCode():~this.getAlgorithm().hashCode();
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public Asn1OctetString getAlgorithm() {
        return this.algorithm;
    }
}
