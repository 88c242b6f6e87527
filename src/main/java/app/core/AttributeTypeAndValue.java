package app.core;

public class AttributeTypeAndValue extends DerSequence
{
    private AttributeType attributeType = new AttributeType("attributeType");
    private AttributeValue attributeValue = new AttributeValue("attributeValue");
    
    public AttributeTypeAndValue()
    {
        this("AttributeTypeAndValue");
    }

    public AttributeTypeAndValue(String s)
    {
        super(s);
        defineComponents();
    }

    public void setAttributeType(AttributeType at)
    {
        attributeType = at; 
    }

    public void setAttributeValue(AttributeValue av)
    {
        attributeValue = av;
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
        super.addComponent(attributeType);
        super.addComponent(attributeValue);
    }
    
    public AttributeValue getAttributeValue()
    {
        return attributeValue;
    }

}
