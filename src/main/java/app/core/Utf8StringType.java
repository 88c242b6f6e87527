/*
 * A SEQUENCE OF type whose element template is a Utf8StringValue named UTF8String; callers give
 * only the field name.
 */
package app.core;

public class Utf8StringType extends SequenceOf
{
  public Utf8StringType(String name)
  {
    super(name, new Utf8StringValue("UTF8String"));
  }
}
