/*
 * Declares a SequenceOf whose element template is an InfoTypeAndValue.
 */
package app.core;

public class InfoTypeAndValueName extends SequenceOf {
	public InfoTypeAndValueName(String name) {
		super(name, (new InfoTypeAndValue("InfoTypeAndValue")));
	}
}
