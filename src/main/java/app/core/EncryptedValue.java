package app.core;

/**
 *
 * EncryptedValue ::= SEQUENCE {
 * intendedAlg   [0] AlgorithmIdentifier  OPTIONAL,
 * -- the intended algorithm for which the value will be used
 * symmAlg       [1] AlgorithmIdentifier  OPTIONAL,
 * -- the symmetric algorithm used to encrypt the value
 * encSymmKey    [2] BIT STRING           OPTIONAL,
 -- the (encrypted) symmetric key used to encrypt the value
 * keyAlg        [3] AlgorithmIdentifier  OPTIONAL,
 * -- algorithm used to encrypt the symmetric key
 * valueHint     [4] OCTET STRING         OPTIONAL,
 * -- a brief description or identifier of the encValue content
 * -- (may be meaningful only to the sending entity, and used only
 * -- if EncryptedValue might be re-examined by the sending entity
 * -- in the future)
 * encValue        BIT STRING  }
 * -- the encrypted value itself
 *
 */
public class EncryptedValue
    extends DerSequence
{
    private AlgorithmIdentifier intendedAlg ;
    private AlgorithmIdentifier symmAlg;
    private BitStringValue2 encSymmKey;
    private AlgorithmIdentifier keyAlg;
    private OctetStringValue valueHint;
    private BitStringValue2 encValue;

    public EncryptedValue(String fieldName)
    {
        super(fieldName);

        this.intendedAlg  = new AlgorithmIdentifier("intendedAlg") ;
        this.symmAlg  = new AlgorithmIdentifier("symmAlg");
        this.encSymmKey  = new BitStringValue2("encSymmKey");
        this.keyAlg  = new AlgorithmIdentifier("keyAlg");
        this.valueHint = new OctetStringValue("valueHint");
        this.encValue = new  BitStringValue2("encValue");

        buildFields();
    }

    /**
     * This returns the live field, and changes to it show at the next encode because nothing is
     * cached.
     */
    public BitStringValue2 getEncValue()
    {
        return encValue;
    }

    /**
     * Tags are re-applied on every encode, so tag settings made from outside are overwritten.
     */
    public byte[] encode()
    {
        super.clearComponents();

        buildFields();

        return super.encode();
    }

    /**
     * The first five fields are optional and get context tags [0] to [4] in declaration order, all
     * with tagging mode 1.
     */
    protected void buildFields()
    {
        super.addComponent(this.intendedAlg);
        this.intendedAlg.setOptional(true);
        this.intendedAlg.setTagging(1);
        this.intendedAlg.setTagClass((byte) -128);
        this.intendedAlg.setTagNumber(0);

        super.addComponent(this.symmAlg);
        this.symmAlg.setOptional(true);
        this.symmAlg.setTagging(1);
        this.symmAlg.setTagClass((byte) -128);
        this.symmAlg.setTagNumber(1);

        super.addComponent(this.encSymmKey);
        this.encSymmKey.setOptional(true);
        this.encSymmKey.setTagging(1);
        this.encSymmKey.setTagClass((byte) -128);
        this.encSymmKey.setTagNumber(2);

        super.addComponent(this.keyAlg);
        this.keyAlg.setOptional(true);
        this.keyAlg.setTagging(1);
        this.keyAlg.setTagClass((byte) -128);
        this.keyAlg.setTagNumber(3);

        super.addComponent(this.valueHint);
        this.valueHint.setOptional(true);
        this.valueHint.setTagging(1);
        this.valueHint.setTagClass((byte) -128);
        this.valueHint.setTagNumber(4);

        // encValue is the only mandatory element and keeps its universal BIT STRING tag.
        super.addComponent(this.encValue);
    }

    public BitStringValue2 getEncSymmKey()
    {
        return this.encSymmKey;
    }

}
