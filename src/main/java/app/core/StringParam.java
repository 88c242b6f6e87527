/*
 * Subclasses BitStringValue2 without adding behavior; both constructors delegate straight to the
 * superclass.
 */
package app.core;

public class StringParam extends BitStringValue2 {
    public StringParam() {
        super();
    }

    public StringParam(String content) {
        super(content);
    }
}
