/*
 * Models a sequence of version, private key algorithm, private key octet string and an optional
 * attributes payload, registered in that order by addComponents. The constructor builds the list
 * once. encode clears and rebuilds it, so objects installed through the setters are encoded.
 * Attributes has no setter: getAttributes returns the live object to fill in place. Its optional
 * flag and context-specific tag settings are reapplied on every build.
 */
package app.core;

/**
 * This class represents the PrivateKeyInfo ASN.1 structure.
 */
public class PrivateKeyInfo2 extends DerSequence {
     
    private AsnInteger version = 
         new AsnInteger("version");

    private AlgorithmIdentifier privateKeyAlgorithm =
         new AlgorithmIdentifier("privateKeyAlgorithm");

    private OctetStringValue privateKey = new OctetStringValue("privateKey");

    private HexPayload attributes = new HexPayload("Any");
     
    public PrivateKeyInfo2(String text) {
         super(text);
         addComponents();
    }

    protected void addComponents() {
         super.addComponent(version);
         super.addComponent(privateKeyAlgorithm);
         super.addComponent(privateKey);

         // Attributes goes last, after the three required fields.
         super.addComponent(attributes);
         // optional, context-specific class, tag number 0
         attributes.setOptional(true);
         attributes.setTagging(1);
         attributes.setTagClass((byte) -128);
         attributes.setTagNumber(0);    
    }

    /**
     * @return 可选的attributes字段
     */
    public HexPayload getAttributes() {
         return (attributes);
    }
     
    public void setPrivateKey(OctetStringValue value){
    	privateKey= value;
    }	
     
    public void setVersion(AsnInteger newVersion) {
         version = newVersion;
    }

    public void setPrivateKeyAlgorithm(
         AlgorithmIdentifier newPrivateKeyAlgorithm) {
         privateKeyAlgorithm = newPrivateKeyAlgorithm;
    }

    @Override
    public byte[] encode() {
         super.clearComponents();
         addComponents();
         return (super.encode());
    }

    public OctetStringValue getPrivateKey() {
        return privateKey;
    }
   
}
