/*
 * A DER sequence of an object identifier followed by a value given context class (0x80), tag
 * number 0 and tagging mode 2.
 */
package app.core;

public class TypeIdValueSequence 
                extends DerSequence
{
	 private ObjectIdentifier typeId = new ObjectIdentifier("typeId");
     private HexPayload value = new HexPayload("value");
	 
	 public TypeIdValueSequence(String name)
	 {
		 super(name);
	     setupFields();
	     
	 }
	 

	@Override
	public byte[] encode()
	{
		// Clearing before setupFields stops the two components from being added a second time on
		// each encode.
		super.clearComponents();
		setupFields();
		return super.encode();
	}
	 
	protected void setupFields()
	{
		super.addComponent(typeId);
		super.addComponent(value);
		value.setTagging(2);
        value.setTagClass((byte) -128);
        value.setTagNumber(0x00);
	}	 
	
}
