/*
 * DER sequence holding an attribute type followed by a set of hex-payload values.
 */
package app.core;

public class AttributeEntry extends DerSequence {

	private AttributeType type = new AttributeType("type");
	private SetOf values = new SetOf("values", new HexPayload("av"));
  
	
	public AttributeEntry(){
		super("att");
		registerFields();
	}
	
	public AttributeEntry(String name){
		super(name);
		registerFields();
	}
	
	public SetOf getValues() {
		return values;
	}

	public void setValues(SetOf values) {
		this.values = values;
	}
	
	public void setType(AttributeType type){
		this.type=type;
	}
	
	@Override
	public byte[] encode() {
		// Components are rebuilt on each encode so that a type or value set replaced through the
		// setters is the one encoded, not the one registered by the constructor.
		super.clearComponents();
		registerFields();
		return super.encode();
	}
	
	protected void registerFields() {
		super.addComponent(type);
		super.addComponent(values);
	}

	public AttributeType getType() {
		return type;
	}
}
