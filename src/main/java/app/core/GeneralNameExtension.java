package app.core;

public class GeneralNameExtension extends SequenceOf {
	/**
	 * Named SEQUENCE OF whose elements are described by a GeneralName instance.
	 */
	public GeneralNameExtension(String st) {
		super(st, new GeneralName("GeneralName"));
	}
}
