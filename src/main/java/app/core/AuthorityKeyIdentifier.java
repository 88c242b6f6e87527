package app.core;

import java.util.Enumeration;

/**
 * 
 * <pre>
 * AuthorityKeyIdentifier ::= SEQUENCE {
 *    keyIdentifier             [0] KeyIdentifier           OPTIONAL, 
 *    authorityCertIssuer       [1] GeneralNames            OPTIONAL, 
 *    authorityCertSerialNumber [2] CertificateSerialNumber OPTIONAL }
 * 
 * KeyIdentifier ::= OCTET STRING
 * </pre>
 */
public class AuthorityKeyIdentifier extends Asn1Encodable
{
    Asn1OctetString    keyIdentifier = null;
    AsnSequence   authorityCertIssuer = null;
    IntegerType     authorityCertSerialNumber = null;

    public AuthorityKeyIdentifier(
        Asn1Sequence seq)
    {
        Enumeration         e = seq.getElements();

        while (e.hasMoreElements())
        {
            TaggedDerObject  o = (TaggedDerObject)e.nextElement();

            switch (o.getTagNo())
            {
            case 0:
                keyIdentifier = Asn1OctetString.getInstance(o, false);
                break;
            case 1:
                authorityCertIssuer = AsnSequence.getInstance(o, false);
                break;
            case 2:
                authorityCertSerialNumber = IntegerType.getInstance(o, false);
                break;
            default:
               throw new IllegalArgumentException("illegal tag");
            }
        }
    }

    @Override
    public Asn1Primitive buildPrimitive()
    {
        AsnVector       v = new AsnVector();
        
        if (keyIdentifier != null)
        {
            v.add(new TaggedDerObject(false, 0, keyIdentifier));
        }
        
        if (authorityCertIssuer != null)
        {
            v.add(new TaggedDerObject(false, 1, authorityCertIssuer));
        }

        if (authorityCertSerialNumber != null)
        {
            v.add(new TaggedDerObject(false, 2, authorityCertSerialNumber));
        }

        return new VectorSequence(v);
    }

    @Override
    public String toString()
    {
        return "AuthorityKeyIdentifier: KeyID(" + getKeyIdentifier() + ")";
    }

    public byte[] getKeyIdentifier() {
		if (keyIdentifier != null) {
			return keyIdentifier.getOctets();
		}
		return null;
	}
}
