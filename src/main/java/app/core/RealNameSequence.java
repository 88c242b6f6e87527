/*
 * Models a sequence of a UTF-8 real name followed by an optional SEQUENCE OF
 * attribute-type-and-value entries. encode clears and rebuilds the component list. With no
 * setters, entries reach userInfo through the live object returned by getUserInfo.
 */
package app.core;

public class RealNameSequence extends DerSequence {
    private Utf8StringValue realName = 
         new Utf8StringValue("realName");
    
    /** 
     * 用户信息（可选），由多个属性类型和值组成
     */
	private SequenceOf userInfo =
         new SequenceOf("userInfo",new AttributeTypeAndValue("atav"));

     /**
     * Creates a new RealNameSequence object.
     */
    public RealNameSequence(String text) {
         super(text);
         addComponents();
    }

    @Override
    public byte[] encode() {
         super.clearComponents();
         addComponents();
         return super.encode();
    }

    protected void addComponents() {
         super.addComponent(realName);
         super.addComponent(userInfo);
         userInfo.setOptional(true);        
    }
    //@return the userInfo sequence
	public SequenceOf getUserInfo(){
	   return  userInfo;
	} 
	
}
