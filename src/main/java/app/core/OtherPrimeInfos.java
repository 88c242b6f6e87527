package app.core;

public class OtherPrimeInfos extends SequenceOf {
     /**
     * Creates a new OtherPrimeInfos object.
     */
    public OtherPrimeInfos() {
         super("opis", new OtherPrimeInfo("OtherPrimeInfo"));
    }

    /**
     * Creates a new OtherPrimeInfos object.
     */
    public OtherPrimeInfos(String text) {
         super(text, new OtherPrimeInfo("OtherPrimeInfo"));
    }
}
