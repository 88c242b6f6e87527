/*
 * Declares one callback, visit, which takes an XmlNode; implementers decide what it does.
 */
package app.core;

public interface Asn1Visitor {

    public void visit(XmlNode n);
}
