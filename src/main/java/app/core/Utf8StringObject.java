/*
 * Holds an ASN.1 UTF8String, decoding UTF-8 bytes into Java chars by hand and encoding them back
 * under tag 12.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class Utf8StringObject
	extends Asn1Primitive
{
	String value;

	Utf8StringObject(byte[] value)
	{
		// decode the UTF-8 bytes by hand: first count the characters, then build them

		int length = 0;
		// The first pass only sizes the char array. A lead byte with its top four bits set counts
		// two chars (a surrogate pair); any other counts one. For example, bytes 41 C3 A9 give
		// length 2.
		for (int i = 0; i < value.length;)
		{
			length++;
			if ((value[i] & 0xf0) == 0xf0)
			{
				length++;
				i += 4;
			}
			else if ((value[i] & 0xe0) == 0xe0)
			{
				i += 3;
			}
			else if ((value[i] & 0xc0) == 0xc0)
			{
				i += 2;
			}
			else
			{
				i += 1;
			}
		}

		char[] chars = new char[length];

		for (int i = 0, c = 0; i < value.length; c++)
		{
			if ((value[i] & 0xf0) == 0xf0)
			{
				// Builds the code point, subtracts 0x10000 and splits it into surrogates. U+1F600
				// gives cp 0xF600, high 0xD800|0x3D = D83D and low 0xDC00|0x200 = DE00.
				int cp = (((value[i] & 0x07) << 18) | ((value[i + 1] & 0x3F) << 12)
						| ((value[i + 2] & 0x3F) << 6) | (value[i + 3] & 0x3F)) - 0x10000;
				chars[c++] = (char)(0xD800 | (cp >> 10));
				chars[c] = (char)(0xDC00 | (cp & 0x3FF));
				i += 4;
			}
			else if ((value[i] & 0xe0) == 0xe0)
			{
				chars[c] = (char)(((value[i] & 0x1F) << 12)
						| ((value[i + 1] & 0x3F) << 6) | (value[i + 2] & 0x3F));
				i += 3;
			}
			else if ((value[i] & 0xc0) == 0xc0)
			{
				chars[c] = (char)(((value[i] & 0x3F) << 6) | (value[i + 1] & 0x3F));
				i += 2;
			}
			else
			{
				// Bytes below 0xC0 are copied as their unsigned value.
				chars[c] = (char)(value[i] & 0xff);
				i += 1;
			}
		}

		this.value = new String(chars);
	}

	@Override
	public boolean equals(
			Object o)
	{
		if (!(o instanceof Utf8StringObject))
		{
			return false;
		}

		Utf8StringObject s = (Utf8StringObject)o;

		return getValue().equals(s.getValue());
	}

	@Override
	public int hashCode()
	{
		return getValue().hashCode();
	}

	public String getValue()
	{
		return value;
	}

	@Override
	void writeTo(DerOutputStream out) throws IOException
	{
		char[] c = value.toCharArray();
		ByteArrayOutputStream bOut = new ByteArrayOutputStream();

		for (int i = 0; i != c.length; i++)
		{
			char ch = c[i];

			// Each char is encoded on its own into one, two or three bytes by its value, e.g. é
			// (0xE9) becomes C3 A9.
			if (ch < 0x0080)
			{
				bOut.write(ch);
			}
			else if (ch < 0x0800)
			{
				bOut.write(0xc0 | (ch >> 6));
				bOut.write(0x80 | (ch & 0x3f));
			}
			else
			{
				bOut.write(0xe0 | (ch >> 12));
				bOut.write(0x80 | ((ch >> 6) & 0x3F));
				bOut.write(0x80 | (ch & 0x3F));
			}
		}

		// Tag 12 is the universal tag for UTF8String.
		out.writeTaggedBytes(12, bOut.toByteArray());
	}
}
