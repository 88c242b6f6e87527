/*
 * An AsnInteger whose no-argument constructor names it "version".
 */
package app.core;

public class Version extends AsnInteger {
    public Version() {
        super("version");
    }

    public Version(String name) {
        super(name);
    }
}
