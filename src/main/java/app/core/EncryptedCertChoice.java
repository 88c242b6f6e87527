/*
 * Defines a choice between a plain certificate under context tag 0 and an encrypted value under
 * context tag 1; ChoiceValue.decode picks whichever one matches the incoming tag.
 */
package app.core;

public class EncryptedCertChoice extends ChoiceValue
{
    private Certificate2 certificate = new Certificate2("certificate");
    private EncryptedValue encryptedCert = new EncryptedValue("encryptedCert");

    public EncryptedCertChoice(String name)
    {
        super(name);
        this.buildFields();
    }

    protected void buildFields()
    {
        super.addChoice(certificate);
        certificate.setTagging(1);
        // Tag class -128 is the byte 0x80, the context-specific class.
        certificate.setTagClass((byte) -128);
        certificate.setTagNumber(0);
        super.addChoice(encryptedCert);
        encryptedCert.setTagging(1);
        encryptedCert.setTagClass((byte) -128);
        encryptedCert.setTagNumber(1);
    }
}
