/*
 * Carries formatting settings such as width, character set, pattern, digit bounds and time zone,
 * exposed through getters and a few setters and copied with a shallow clone.
 */
package app.core;

import java.util.TimeZone;

public class FormatOptions implements Cloneable {

    private int width = 8;
    private char[] chars;
    private String prefix;
    private String suffix;
    private String pattern;
    private int maxLength;
    private int start;
    private boolean lenient = false;
    private boolean strict;

    /**
     * These defaults differ from Java's: strictMode and grouping start true, and minDigits and
     * maxDigits start at -1.
     */
    private boolean strictMode = true;
    private boolean grouping = true;
    private int minDigits = -1;
    private int maxDigits = -1;

    /**
     * The default zone is read once, when the object is built, so a later TimeZone.setDefault does
     * not change instances that already exist.
     */
    private TimeZone timeZone = TimeZone.getDefault();

    //------------------------------------------------------------------------------------------------------------------------------------
    // getter
    //------------------------------------------------------------------------------------------------------------------------------------

    public int getWidth() {
        return width;
    }

    public boolean isLenient() {
        return lenient;
    }

    public int getMaxLength() {
        return maxLength;
    }

    public int getMinDigits() {
        return minDigits;
    }

    public boolean isStrict() {
        // isStrict reads the strictMode field, which starts true, and not the strict field.
        return strictMode;
    }

    public char[] getChars() {
        return chars;
    }

    public int getMaxDigits() {
        return maxDigits;
    }

    public boolean isGrouping() {
        return grouping;
    }

    public String getSuffix()
    {
        return suffix;
    }

    public TimeZone getTimeZone()
    {
        return timeZone;
    }

    public int getStart() {
        return start;
    }

    public String getPattern() {
        return pattern;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public boolean isNegative()
    {
        // isNegative returns the strict field, which defaults to false.
        return strict;
    }

    //------------------------------------------------------------------------------------------------------------------------------------
    // setter
    //------------------------------------------------------------------------------------------------------------------------------------

    public void setWidth(int width) {
        this.width = width;
    }

    public void setChars(String value) {
        // A null string is ignored and the earlier chars array is kept; calling setChars(char[])
        // with null is the way to clear it.
        if (value == null) {
            return;
        }

        setChars(value.toCharArray());
    }

    public void setChars(char[] chars) {
        // The array is stored by reference, and getChars hands out that same array, so edits a
        // caller makes to it change this object's chars.
        this.chars = chars;
    }

    public void setLenient(boolean lenient) {
        this.lenient = lenient;
    }

    public void setMaxLength(int length) {
        this.maxLength = length;
    }

    public void setMinDigits(int minDigits) {
        this.minDigits = minDigits;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // The clone is shallow: the chars array and the TimeZone instance are shared with the
        // original.
        return super.clone();
    }

    public void setMaxDigits(int maxDigits) {
        this.maxDigits = maxDigits;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

}
