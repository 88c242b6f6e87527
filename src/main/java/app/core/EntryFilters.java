/*
 * Shared, stateless Filter instances for screening CertRecord values: one passes everything
 * including null, one rejects null, and one also rejects revoked records.
 */
package app.core;

public class EntryFilters {
    public static final Filter ACCEPT_ALL = new Filter() {
        public boolean matches(CertRecord cert) {
            return true;
        }
    };
    public static final Filter NOT_NULL = new Filter() {
        public boolean matches(CertRecord cert) {
            return cert != null;
        }
    };
    public static final Filter NOT_NULL_AND_VALID = new Filter() {
        public boolean matches(CertRecord cert) {
            return cert != null && !cert.isRevoked();
        }
    };
}
