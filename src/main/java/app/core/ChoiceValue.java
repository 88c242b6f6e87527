/*
 * Decodes an ASN.1 CHOICE by reading the leading tag and handing the whole element to the first
 * registered alternative whose tag class and number match, or to the first one with explicit tag
 * 0. Alternatives are tried in the order addChoice registered them, so that order settles which
 * one wins. The matched alternative is kept as chosen, and getContents takes its encoding from it.
 * The selected index is kept separately and decode does not update it.
 */
package app.core;

import java.util.Vector;

public class ChoiceValue extends Asn1Object2
{
    /**
     * Changed only by setSelectedIndex; decode and setChosen leave it as it was.
     */
    int selectedIndex;
    /**
     * Created by the first addChoice call, so at least one alternative must be added before decode
     * runs.
     */
    private Vector choices;
    /**
     * Set by decode or setChosen; getContents needs it to be non-null.
     */
    private Asn1Codec chosen;

    public ChoiceValue()
    {
        // Defaults to the universal class, tag 16 (SEQUENCE), constructed.
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(16);
        setTagNumber(16);
        setConstructed(true);
    }

    public ChoiceValue(String fieldName)
    {
        super(fieldName);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(16);
        setTagNumber(16);
        setConstructed(true);
    }

    @Override
    public String toString()
    {
        return new String(super.toString());
    }

    public void addChoice(Asn1Codec element)
    {
        if (choices == null)
            choices = new Vector();
        choices.addElement(element);
    }

    @Override
    public void decode(byte[] input)
    {
        // Only the outer tag is read here; its index marks where the slice passed to the matched
        // alternative begins.
        TagInfo tagInfo = readTag(input, 0);
        log("Choice." + toText() + ".decode: tagInfo =\n" + tagInfo.toString()
                + "\n");
        int loop = 0;
        // The loop stops at the first match; if nothing matches, chosen keeps its earlier value
        // and no alternative decodes anything.
        while (loop < choices.size())
        {
            Asn1Codec next = (Asn1Codec) choices.elementAt(loop);
            log("Choice." + toText()
                    + ".decode: checking for match: " + next.toString());
            // A choice whose getExplicitTag() is 0 matches any tag; otherwise getTagClass() must equal the
            // tag class and getTagNumber() the tag number.
            if (next.getExplicitTag() != 0)
            {
                byte tempClass = next.getTagClass();
                log("Choice." + toText()
                        + ".decode: Comparing tag classes; component ("
                        + tempClass + ") == encoded (" + tagInfo.tagClass + ")?");
                if (tempClass == tagInfo.tagClass)
                {
                    int tagNumber = next.getTagNumber();
                    log("Choice." + toText()
                            + ".decode: Comparing tag numbers; component ("
                            + tagNumber + ") == encoded (" + tagInfo.tagNumber + ")?");
                    if (tagNumber == tagInfo.tagNumber)
                    {
                        // match found
                        log("Choice." + toText()
                                + ".decode: setting the value of " + next.toText() + "\n");
                        chosen = next;
                        // The slice is the whole element, header included (for an implicit
                        // constructed tag readTag gives the inner content length only).
                        int length = input.length - tagInfo.tagIndex;
                        byte[] sub = new byte[length];
                        System.arraycopy(input, tagInfo.tagIndex, sub, 0, length);
                        next.decode(sub);
                        break;
                    }
                    log("tag numbers are not equal");
                }
                else
                    log("tag classes are not equal");
            }
            else
            {
                // Since an alternative with explicit tag 0 takes any element, alternatives
                // registered after it are never tried.
                log("Choice." + toText() + ".decode: setting the value of "
                        + next.toText() + "\n");
                chosen = next;
                int length = input.length - tagInfo.tagIndex;
                byte[] sub = new byte[length];
                System.arraycopy(input, tagInfo.tagIndex, sub, 0, length);
                next.decode(sub);
                break;
            }
            loop++;
        }
    }

    @Override
    protected byte[] getContents()
    {
        // Tag number 5 is the universal NULL tag, so that alternative returns its full encode
        // output; any other alternative must be an Asn1Object2 and supplies only its contents.
        if (chosen.getTagNumber() == 5)
            return ((NullValue) chosen).encode();
        else
            return ((Asn1Object2) chosen).getContents();
    }

    /**
     * Selects the alternative for encoding without checking that addChoice registered it.
     */
    public void setChosen(Asn1Codec chosen)
    {
        this.chosen = chosen;
    }

    public int getSelectedIndex()
    {
        return selectedIndex;
    }

    /**
     * Indexes the order used by addChoice; an index out of range makes the Vector throw.
     */
    public Asn1Codec getChoice(int which)
    {
        return (Asn1Codec) choices.elementAt(which);
    }

    public void setSelectedIndex(int index)
    {
        selectedIndex = index;
    }
}
