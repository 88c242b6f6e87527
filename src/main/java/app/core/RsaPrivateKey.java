package app.core;

public class RsaPrivateKey extends DerSequence
{
    private AsnInteger version = new AsnInteger("version");
    private AsnInteger modulus = new AsnInteger("modulus");
    private AsnInteger publicExponent = new AsnInteger("publicExponent");
    private AsnInteger privateExponent = new AsnInteger("privateExponent");
    private AsnInteger prime1 = new AsnInteger("prime1");
    private AsnInteger prime2 = new AsnInteger("prime2");
    private AsnInteger exponent1 = new AsnInteger("exponent1");
    private AsnInteger exponent2 = new AsnInteger("exponent2");
    private AsnInteger coefficient = new AsnInteger("coefficient");
    private OtherPrimeInfos otherPrimeInfos = new OtherPrimeInfos("otherPrimeInfos");

    public RsaPrivateKey()
    {
        this("rsapri");
    }

    public RsaPrivateKey(String text)
    {
        super(text);
        defineComponents();
    }

    protected void defineComponents()
    {
        super.addComponent(version);
        super.addComponent(modulus);
        super.addComponent(publicExponent);
        super.addComponent(privateExponent);
        super.addComponent(prime1);
        super.addComponent(prime2);
        super.addComponent(exponent1);
        super.addComponent(exponent2);
        super.addComponent(coefficient);
        super.addComponent(otherPrimeInfos);

        otherPrimeInfos.setOptional(true);
    }

    public AsnInteger getPublicExponent()
    {
        return publicExponent;
    }

    public AsnInteger getPrime1()
    {
        return prime1;
    }

    public void setPrime2(AsnInteger exponent)
    {
        prime2 = exponent;
    }

    public AsnInteger getPrime2()
    {
        return prime2;
    }

    public void setExponent1(AsnInteger exponent)
    {
        exponent1 = exponent;
    }

    public AsnInteger getExponent1()
    {
        return exponent1;
    }

    public void setExponent2(AsnInteger exponent)
    {
        exponent2 = exponent;
    }

    public void setVersion(AsnInteger integer)
    {
        version = integer;
    }

    public void setModulus(AsnInteger integer)
    {
        modulus = integer;
    }

    @Override
    public byte[] encode()
    {
        super.clearComponents();
        defineComponents();
        return super.encode();
    }

    public AsnInteger getModulus()
    {
        return modulus;
    }

    public void setPublicExponent(AsnInteger publicExponent)
    {
        this.publicExponent = publicExponent;
    }

    public void setPrivateExponent(AsnInteger exponent)
    {
        privateExponent = exponent;
    }

    public AsnInteger getExponent2()
    {
        return exponent2;
    }

    public void setCoefficient(AsnInteger integer)
    {
        coefficient = integer;
    } 

    public AsnInteger getPrivateExponent()
    {
        return privateExponent;
    }

    public void setPrime1(AsnInteger integer)
    {
        prime1 = integer;
    }

    public AsnInteger getCoefficient()
    {
        return coefficient;
    }
}
