package app.core;

/**
 * An object identifier that can be extended by appending a component to
 * its dotted notation.
 */
public class OidBuilder extends Asn1Identifier
{
	/**
	 * Constructor
	 */
	public OidBuilder(String fieldName)
	{
		super(fieldName);
	}

	/**
	 * Constructor
	 */
	OidBuilder(byte[] oid)
	{
		super(oid);
	}

	/**
	 * The dotted string goes to the String constructor, which holds it as the identifier; this
	 * object stays unchanged.
	 */
	public OidBuilder child(String part)
	{
		return new OidBuilder(getOID() + "." + part);
	}
}
