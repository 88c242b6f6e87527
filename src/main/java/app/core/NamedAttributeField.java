package app.core;

/**
 * Class for NamedAttributeField, pre-configured as a SequenceOf
 * AttributeTypeAndValue.
 */
public class NamedAttributeField extends SequenceOf {

  /**
   * Constructor that takes an attribute name.
   * @param attributeName the attribute name.
   */
  public NamedAttributeField(final String attributeName) {
    // Every element of this SequenceOf is an AttributeTypeAndValue, which is named
    // "AttributeTypeAndValue".
    super(attributeName, new AttributeTypeAndValue("AttributeTypeAndValue"));
  }
}
