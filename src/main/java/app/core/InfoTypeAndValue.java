/*
 * DER SEQUENCE of an infoType object identifier and an optional infoValue payload. The components
 * are registered at construction and registered again on each encode, so values replaced through
 * the setters are the ones encoded.
 */
package app.core;

/**
 * InfoTypeAndValue ::= SEQUENCE {
 * 		infoType OBJECT IDENTIFIER,
 * 		infoValue ANY DEFINED BY infoType	   OPTIONAL }
 */
public class InfoTypeAndValue extends DerSequence {
    private ObjectIdentifier infoType = new ObjectIdentifier("infoType");
    private HexPayload infoValue = new HexPayload("infoValue");


    public InfoTypeAndValue() {
        super("InfoTypeAndValue");
        addFields();
    }

    public InfoTypeAndValue(String name) {
	    super(name);
        addFields();
    }

    public HexPayload getInfoValue() {
	    return infoValue;
    }


    public void setInfoType(ObjectIdentifier infoType) {
        this.infoType = infoType;
    }

    public void setInfoValue(HexPayload infoValue) {
        this.infoValue = infoValue;
    }


  /**
   * Clears and re-registers the components because the setters swap in new field objects; without
   * this, encoding would use the objects registered at construction.
   */
  @Override
  public byte []encode() {
    super.clearComponents();
    addFields();
    return super.encode();
  }

    /**
     * Order follows the ASN.1 definition, type before value. The optional flag is set here each
     * time, so a replacement infoValue also becomes optional.
     */
    protected void addFields() {
	super.addComponent(infoType);
        super.addComponent(infoValue);
        infoValue.setOptional(true);
	
    }


    public ObjectIdentifier getInfoType() {
	return infoType;
    }
}
