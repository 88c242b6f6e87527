package app.core;

import java.io.IOException;

/**
 * An ASN.1 primitive read back from DER bytes. deserialize casts the stream's first object, and a
 * mismatch becomes IOException. equals is final and matches only the same instance or a
 * KeyAlgorithm whose primitive passes valueEquals. Subclasses supply hashCode, writeTo and
 * valueEquals.
 */
public abstract class SerializedKey
        extends Asn1Primitive
{
 public static SerializedKey deserialize(byte[] data)
         throws IOException
 {
   Asn1InputStream input = new Asn1InputStream(data);

   try {
     return (SerializedKey)input.readObject();
   } catch (ClassCastException e) {
     throw new IOException("cannot recognise object in stream");
   }
 }

 @Override
 public final boolean equals(Object other)
 {
   if (this == other) {
     return true;
   }

   if ((other instanceof KeyAlgorithm)) {
     return valueEquals(((KeyAlgorithm)other).toPrimitive());
   }
   return false;
 }

 @Override
 public abstract int hashCode();

 @Override
 abstract void writeTo(DerOutputStream out)
         throws IOException;

 abstract boolean valueEquals(Asn1Primitive value);
}
