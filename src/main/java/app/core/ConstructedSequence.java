/*
 * Passes a tag number and an element vector straight to TaggedObjectSequence.
 */
package app.core;

public class ConstructedSequence 
                extends TaggedObjectSequence 
{

   public ConstructedSequence(int tagNo, AsnVector vector)
   {
      super(tagNo, vector);
   }
}
