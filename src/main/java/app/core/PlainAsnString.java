package app.core;

public class PlainAsnString extends Certificate2 {
     /**
     * Creates a new PlainAsnString object.
     */
    public PlainAsnString(String text) {
         super(text);
    }
}
