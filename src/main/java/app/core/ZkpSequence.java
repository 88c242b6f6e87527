/*
 * Models a sequence of an optional algorithm identifier named owf followed by witness and
 * challenge octet strings, in that order. The constructor registers them. encode clears and
 * re-registers the same field objects, reapplying owf's optional flag, before delegating to the
 * superclass encoder.
 */
package app.core;

public class ZkpSequence extends DerSequence {
     private AlgorithmIdentifier owf = 
          new AlgorithmIdentifier("owf");

     private OctetStringValue witness = 
          new OctetStringValue("witness");

     private OctetStringValue challenge = 
          new OctetStringValue("challenge");

     /**
     * Creates a new ZkpSequence object.
     */
    public ZkpSequence(String text) {
         super(text);
         addComponents();
    }
   
   /**
    * 消除原有的组件
    * @return 重新构造后的ZKP byte[]
    */
    @Override
    public byte[] encode() {
         super.clearComponents();
         addComponents();
         return super.encode();
    }

    protected void addComponents() {
         super.addComponent(owf);
         owf.setOptional(true);
         super.addComponent(witness);
         super.addComponent(challenge);
    }
}
