/*
 * Represents an application-class tagged ASN.1 object as a constructed flag, a tag number and raw
 * content bytes. The public constructor DER-encodes each vector element and concatenates the
 * results as constructed content. Equality and hashing compare all three fields.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class TaggedObjectSequence
	extends SerializedKey
{
	private final boolean      constructed;
	private final int          tagNumber;
	private final byte[]       content;

	public TaggedObjectSequence(int tagNumber, AsnVector contentSequence)
	{
		this.tagNumber = tagNumber;
		this.constructed = true;

		ByteArrayOutputStream		bOut = new ByteArrayOutputStream();

		// Elements are encoded in vector order, so the content bytes follow that order exactly; an
		// empty vector gives empty content.
		for (int i = 0; i != contentSequence.size(); i++)
		{
			try
			{
				bOut.write(((Asn1Encodable)contentSequence.get(i)).encodeDer());
			}
			catch (IOException e)
			{
				// An element that fails to encode aborts construction with an unchecked exception.
				throw new ChainedStateException("malformed object: " + e, e);
			}
		}

		this.content = bOut.toByteArray();
	}

	TaggedObjectSequence(
			boolean constructed,
			int tagNumber,
			byte[] content)
	{
		this.constructed = constructed;
		this.tagNumber = tagNumber;
		this.content = content;
	}

	@Override
	public int hashCode()
	{
		return (constructed ? 1 : 0) ^ tagNumber ^ ByteArrays.hashCode(content);
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException
	{
		// 96 is application class with the constructed bit set (0x40 | 0x20), and 64 is
		// application class primitive.
		out.writeTagged(constructed ? 96 : 64, tagNumber, content);
	}

	@Override
	boolean valueEquals(
			Asn1Primitive o)
	{
		if (!(o instanceof TaggedObjectSequence))
		{
			return false;
		}

		TaggedObjectSequence other = (TaggedObjectSequence)o;

		return constructed == other.constructed
				&& tagNumber == other.tagNumber
				&& ByteArrays.areEqual(content,  other.content);
	}
}
