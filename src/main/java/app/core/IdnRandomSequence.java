/*
 * Holds a sequence of a printable-string identifier followed by a bit-string random number,
 * registered in that order by addComponents. encode clears and re-registers both, so values given
 * to the two setters replace the objects added at construction.
 */
package app.core;

public class IdnRandomSequence extends DerSequence {

     private PrintableStringValue identifier =
          new PrintableStringValue("idn");

    private BitStringValue2 randomNumber = 
         new BitStringValue2("randomNum");

     /**
     * Creates a new IdnRandomSequence object.
     */
    public IdnRandomSequence(String text) {
         super(text);
         addComponents();
    }

    public void setIdentifier(PrintableStringValue identifier) {
         this.identifier = identifier;
    }

    public void setRandomNumber(BitStringValue2 randomNumber) {
         this.randomNumber = randomNumber;
    }

    @Override
    public byte[] encode() {
         super.clearComponents();
         addComponents();
        return super.encode();
    }

    protected void addComponents() {
         super.addComponent(identifier);
         super.addComponent(randomNumber);
    }
}
