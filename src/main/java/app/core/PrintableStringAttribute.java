package app.core;

/**
 * A choice holding a PrintableString value.
 * <p/>
 * CHOICE {
 * printableString	PrintableString
 * }
 */
public class PrintableStringAttribute extends ChoiceValue {

    private PrintableStringValue printableString = new PrintableStringValue("printableString");

    /**
     * Constructor.
     *
     * @param fieldName name of the field
     */
    public PrintableStringAttribute(String fieldName) {
        super(fieldName);
        initFields();
    }


    /**
     * Registers the only alternative, so this choice can hold nothing but the printableString
     * member.
     */
    protected void initFields() {
        super.addChoice(printableString);
    }


}
