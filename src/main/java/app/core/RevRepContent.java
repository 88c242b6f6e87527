package app.core;

/**
 * Class for RevRepContent.
 *
 * RevRepContent ::= SEQUENCE {
 *   status                 SEQUENCE OF ...,
 *   revCerts           [0] SEQUENCE OF ...  OPTIONAL,
 *   crls               [1] SEQUENCE OF ...  OPTIONAL
 * }
 */
public class RevRepContent extends DerSequence {

  private SequenceOf statusAttr = new SequenceOf("status");

  private SequenceOf revCertsAttr = new SequenceOf("revCerts");

  private SequenceOf crlsAttr = new SequenceOf("crls");

  /**
   * Constructor.
   */
  public RevRepContent() {
    this("revRepContent");
  }

  /**
   * Constructor that takes an attribute name.
   *
   * @param attributeName the attribute name.
   */
  public RevRepContent(final String attributeName) {
    super(attributeName);
    configure();
  }
  
  @Override
  public byte[] encode() {
    // Components are cleared and re-added so the encoding always reflects the current attribute
    // objects in SEQUENCE order, without the duplicates a second configure() call would add.
    super.clearComponents();
    configure();
    return super.encode();
  }
  
  protected void configure() {
    // Add order must follow the SEQUENCE: status, then revCerts, then crls.
    super.addComponent(this.statusAttr);
    
    super.addComponent(this.revCertsAttr);
    this.revCertsAttr.setOptional(true);
    this.revCertsAttr.setTagging(1);
    // (byte) -128 is 0x80, the context-specific tag class, giving revCerts the [0] tag.
    this.revCertsAttr.setTagClass((byte) -128);
    this.revCertsAttr.setTagNumber(0);
    
    super.addComponent(this.crlsAttr);
    this.crlsAttr.setOptional(true);
    this.crlsAttr.setTagging(1);
    // Same context-specific class, with number 1 for the [1] crls field.
    this.crlsAttr.setTagClass((byte) -128);
    this.crlsAttr.setTagNumber(1);
  }

  /**
   * Getter.
   *
   * @return the status attribute.
   */
  public SequenceOf getStatusAttr() {
    return this.statusAttr;
  }
  
}
