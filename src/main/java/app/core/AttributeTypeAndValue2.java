/*
 * Models a DER SEQUENCE of an attribute type followed by an attribute value, with
 * AttributeValueAssertion as the default field name. Both fields are registered as components at
 * construction and again before each encode, so objects swapped in through the setters are the
 * ones encoded.
 */
package app.core;

public class AttributeTypeAndValue2 extends DerSequence {
	private AttributeType attributeType = new AttributeType("attributeType");

	private AttributeValue attributeValue = new AttributeValue("attributeValue");

	public AttributeTypeAndValue2() {
		this("AttributeValueAssertion");
	}

	public AttributeTypeAndValue2(String name) {
		super(name);
		initFields();
	}

	public AttributeValue getAttributeValue() {
		return this.attributeValue;
	}

	public void setAttributeType(AttributeType attributeType) {
		this.attributeType = attributeType;
	}

	public void setAttributeValue(AttributeValue attributeValue) {
		this.attributeValue = attributeValue;
	}

	@Override
	public byte[] encode() {
		// Clearing first keeps the rebuilt list from holding each field twice.
		clearComponents();
		initFields();
		return super.encode();
	}

	protected void initFields() {
		addComponent(this.attributeType);
		addComponent(this.attributeValue);
	}

	public AttributeType getAttributeType() {
		return this.attributeType;
	}
}
