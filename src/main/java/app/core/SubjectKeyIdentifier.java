/*
 * Holds the SHA-1 digest of a key's encoded parameters, computed once in the constructor, and
 * emits it as a DER octet string; getDigest returns that same array.
 */
package app.core;

public class SubjectKeyIdentifier extends Asn1Encodable
{
    private byte[] digestBytes;

    public SubjectKeyIdentifier(KeyInfoSource key)
    {
        DigestProvider digest = DigestProvider.getInstance("SHA1");
        byte[] resBuf = new byte[digest.getDigestLength()];

        byte[] bytes = key.getParameters().getEncoded();
        digest.update(bytes, 0, bytes.length);
        digestBytes = digest.digest();
    }

    @Override
    public Asn1Primitive buildPrimitive()
    {
        return new DerOctetString(digestBytes);
    }
    
    public byte[] getDigest() {
    	return digestBytes;
    }
}
