/*
 * Builds a two-field DER sequence of printable-string attributes. The constructor calls configure
 * once, which registers both fields in schema order and sets their tags.
 */
package app.core;

/**
 * For PartyNameSequence. 
 * 
 * PartyName ::= SEQUENCE {
 *   nameAssigner            [0] ... OPTIONAL,
 *   partyName               [1] ... }
 */
public class PartyNameSequence extends DerSequence {

  private PrintableStringAttribute nameAssignerAttr = new PrintableStringAttribute("nameAssigner");
  private PrintableStringAttribute partyNameAttr = new PrintableStringAttribute("partyName");
  
  
  public PartyNameSequence(String attrName) {
    super(attrName);
    
    configure();
  }
  
  protected void configure() {
      super.addComponent(this.nameAssignerAttr);
      this.nameAssignerAttr.setOptional(true);
      this.nameAssignerAttr.setTagging(1);
      // Tag class -128 with number 0 matches the [0] in the schema comment. partyName below gets
      // number 1 and is not optional.
      this.nameAssignerAttr.setTagClass((byte) -128);
      this.nameAssignerAttr.setTagNumber(0);
      
      super.addComponent(this.partyNameAttr);
      this.partyNameAttr.setTagging(1);
      this.partyNameAttr.setTagClass((byte) -128);
      this.partyNameAttr.setTagNumber(1);
  }
  
  
}
