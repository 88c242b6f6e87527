/*
 * Holds the modulus and public exponent as named AsnInteger components of a DerSequence,
 * registered in that order.
 */
package app.core;

/**
 * RSAPublicKey ::= SEQUENCE {
 *     modulus INTEGER, -- n
 *     publicExponent INTEGER -- e
 * }
 */
public class RsaPublicKeySequence
                extends DerSequence
{
    private AsnInteger modulus = new AsnInteger("modulus");
    private AsnInteger publicExponent = new AsnInteger("publicExponent");
  
    public RsaPublicKeySequence()
    {
        this("rsapub");
    }
    
    public RsaPublicKeySequence(String name) 
    {
        super(name);
        // Registers the initial integer objects so that decode fills them and the getters see the
        // decoded values.
        initFields();
    }
    
    protected void initFields()
    {
        // The order of these calls fixes the encoding order, with the modulus first and the
        // exponent second.
        super.addComponent(modulus);
        super.addComponent(publicExponent);
    }
    
    public AsnInteger getPublicExponent()
    {
        return publicExponent;
    }
    
    public void setModulus(AsnInteger modulus)
    {
        this.modulus = modulus;
    }
    
    public void setPublicExponent(AsnInteger publicExponent)
    {
        this.publicExponent = publicExponent;
    }
    
    @Override
    public byte[] encode()
    {
        // The setters replace the fields but not the registered components, so encode clears the
        // components and registers the current objects again before encoding.
        super.clearComponents();
        initFields();
        return super.encode();
    }
    
    public AsnInteger getModulus()
    {
        return modulus;
    }
}
