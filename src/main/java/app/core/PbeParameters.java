/*
 * Models password-based encryption parameters as a sequence of salt, iteration count, an optional
 * key length and an optional prf algorithm identifier. The constructor and encode both build the
 * list through addComponents. encode clears the list first, so salt or iteration count objects
 * installed by the setters are encoded. The getters return the live field objects, which callers
 * can fill in place.
 */
package app.core;

/**
 * This class implements the PBE parameters.
 */
public class PbeParameters extends DerSequence {

	/**
	 * 盐值
	 */
     private OctetStringValue salt = new OctetStringValue("salt");
   
     /**
	 * 迭代次数
	 */
     private AsnInteger iterationCount = new AsnInteger("iterationCount"); 
     
     /**
	 * 密钥长度  optional
	 */
     private AsnInteger keyLength = new AsnInteger("keyLength"); 
     
     /**
	 * prf  optional
	 */
     private AlgorithmIdentifier prf = new AlgorithmIdentifier("prf"); 

     /**
      * Creates a new PbeParameters object.
      */
     public PbeParameters(String text) {
          super(text);
          addComponents();
     }

     protected void addComponents() {
          super.addComponent(salt);
          super.addComponent(iterationCount);
          super.addComponent(keyLength);
          // The optional flags are set on the current objects each time the list is rebuilt, not
          // once at construction.
          keyLength.setOptional(true);
          prf.setOptional(true);
          super.addComponent(prf);
     }

    public AsnInteger getIterationCount() {
        return iterationCount;
    }
    
    public AlgorithmIdentifier getPrf(){
    	return prf;
    }

    public void setSalt(OctetStringValue newSalt) {
         salt = newSalt;
    }

    public void setIterationCount(AsnInteger newIterationCount) {
         iterationCount = newIterationCount;
    }

     @Override
     public byte[] encode() {
          super.clearComponents();
          addComponents();
          return super.encode();
     }

	public OctetStringValue getSalt() {
		return salt;
	}
	public AsnInteger getKeyLength(){
		return keyLength;
	}
}
