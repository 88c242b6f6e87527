/*
 * Reads and rebuilds a PFX structure from a sequence whose first element must be the integer 3,
 * followed by the authSafe attribute and optional MAC data.
 */
package app.core;

public class PfxPdu extends Asn1Encodable implements PduCodec
{
    private MacData macData = null;
    private Attribute authSafe;

    public PfxPdu(Asn1Sequence pfxSeq)
    {
        // The first element is cast without a check, so a non-IntegerType element throws
        // ClassCastException.
        if (((IntegerType)pfxSeq.getObjectAt(0)).getValue().intValue() != 3)
            throw new IllegalArgumentException("wrong version for PFX PDU");

        this.authSafe = Attribute.getInstance(pfxSeq.getObjectAt(1));

        // MAC data is read only when the sequence has exactly three elements. Any other size
        // leaves macData null.
        if (pfxSeq.size() == 3)
            this.macData = MacData.getInstance(pfxSeq.getObjectAt(2));
    }

    @Override
    public Asn1Primitive buildPrimitive() {
        AsnVector vector = new AsnVector();

        vector.add(new IntegerType(3));
        vector.add(authSafe);
        if (macData != null) vector.add(macData);

        // Re-encodes the elements in parse order and omits MAC data when it is absent.
        return new ConstructedOctets(vector);
    }

    public Attribute getAuthSafe()
    {
        return authSafe;
    }

    public MacData getMacData()
    {
        return macData;
    }
}
