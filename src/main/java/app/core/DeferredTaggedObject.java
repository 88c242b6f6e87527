/*
 * Defers reading a tagged ASN.1 object. Each load reads the parser's next vector and wraps it,
 * with the stored tag number, in a new ConstructedSequence.
 */
package app.core;

import java.io.IOException;

public class DeferredTaggedObject
	implements KeyPairHolder
{
	private final int tagNumber;
	private final ASN1Parser parser;

	DeferredTaggedObject(int tagNumber, ASN1Parser parser)
	{
		this.tagNumber = tagNumber;
		this.parser = parser;
	}

	@Override
	public Asn1Primitive getLoadedObject() throws IOException
	{
		return new ConstructedSequence(tagNumber, parser.readVector());
	}

	@Override
	public Asn1Primitive getPrimitive()
	{
		try
		{
			return getLoadedObject();
		}
		catch (IOException e)
		{
			// getPrimitive declares no checked exception, so a read failure is rethrown unchecked,
			// with the message and cause kept.
			throw new ChainedStateException(e.getMessage(), e);
		}
	}
}
