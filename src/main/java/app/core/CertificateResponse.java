package app.core;

public class CertificateResponse extends DerSequence
{
    private PkiStatusInfo status = new PkiStatusInfo("status");
    private Certificate2 newSigCert = new Certificate2("newSigCert");
    private SequenceOf caCerts = new SequenceOf("caCerts", new Certificate2("cacert")); 
    private SequenceOf keyPairHist = new SequenceOf("keyPairHist", new CertifiedKeyPair("ckp"));

    public CertificateResponse(String text)
    {
        super(text);
        defineComponents();
    }

    public Certificate2 getNewSigCert() {
		return newSigCert;
	}
	public SequenceOf getKeyPairHist() {
		return keyPairHist;
	}

	@Override
	public byte[] encode()
    {
        super.clearComponents();
        defineComponents();
        return super.encode(); 
    }

    protected void defineComponents()
    {
       super.addComponent(status);

       super.addComponent(newSigCert);
       newSigCert.setOptional(true);
       newSigCert.setTagging(1);
       newSigCert.setTagClass((byte)128);
       newSigCert.setTagNumber(0);

       super.addComponent(caCerts);
       caCerts.setOptional(true);
       caCerts.setTagging(1);
       caCerts.setTagClass((byte)128);
       caCerts.setTagNumber(1);
       
       super.addComponent(keyPairHist);
       keyPairHist.setOptional(true);
       keyPairHist.setTagging(1);
       keyPairHist.setTagClass((byte)128);
       keyPairHist.setTagNumber(2);
    }

    public PkiStatusInfo getStatus()
    {
      return status;
    }
    
    
}
