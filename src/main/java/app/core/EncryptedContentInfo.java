/*
 * Models a sequence of a content type identifier, a content encryption algorithm and an encrypted
 * content octet string, registered in that order by addComponents. The constructor calls
 * addComponents once. encode clears the list and calls it again, so objects installed by the
 * setters, which replace the fields, are the ones passed to the superclass encoder. On each build
 * the encrypted content is marked optional and given the context-specific tag settings.
 */
package app.core;

/**
 * Class that models a EncryptedContentInfo data structure.
 */
public class EncryptedContentInfo extends DerSequence {
     private ObjectIdentifier contentType = 
          new ObjectIdentifier("contentType");

     private AlgorithmIdentifier contentEncryptionAlgorithm =
        
      new AlgorithmIdentifier("contentEncryptionAlgorithm");

     private OctetStringValue encryptedContent = 
          new OctetStringValue("encryptedContent");

     /**
     * Creates a new EncryptedContentInfo object.
     */
    public EncryptedContentInfo(String text) {
         super(text);
         addComponents();
    }

    public OctetStringValue getEncryptedContent() {
        return encryptedContent;
    }
    public void setEncryptedContent(OctetStringValue value){
    	encryptedContent=value;
    }

    public void setContentType(ObjectIdentifier newContentNype) {
         contentType = newContentNype;
    }

    public void setContentEncryptionAlgorithm(
         AlgorithmIdentifier newContentEncryptionAlgoirthm) {
         contentEncryptionAlgorithm = newContentEncryptionAlgoirthm;
    }

    @Override
    public byte[] encode() {
         // Clearing before re-adding keeps each field in the list once, however often encode runs.
         super.clearComponents();
         addComponents();
        return (super.encode());
    }

    protected void addComponents() {
         super.addComponent(contentType);
         super.addComponent(contentEncryptionAlgorithm);
         super.addComponent(encryptedContent);
         // optional, context-specific class, tag number 0
         encryptedContent.setOptional(true);
         encryptedContent.setTagging(1);
         encryptedContent.setTagClass((byte) -128);
         encryptedContent.setTagNumber(0);
    }
    // @return the content encryption algorithm
	public AlgorithmIdentifier getContentEncryptionAlgorithm() {
		return contentEncryptionAlgorithm;
	}
}
