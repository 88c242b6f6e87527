package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class GeneralizedTime
    extends Asn1Object2
{
    private Date date;

    /**
     * Creates a new instance of GeneralizedTime
     *
     */
    public GeneralizedTime(String name)
    {
        super(name);
        setTagClass((byte) 0);
        setTagging(0);
        setExplicitTag(24);
        setTagNumber(24);
    }

    public String toString() 
    {
        if (date != null)
        {
            return new String(super.toString() + " " + date.toString());
        }
        else
        {
            return new String(super.toString());
        }
    }

    /**
     * This builds a one-byte-length element and decodes it, so parsing is shared with decode. The
     * content is 14 digits plus 'Z', so 15 bytes, well under the 128 short-form limit.
     */
    public void setDate(Date date)
    {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = formatter.format(date);

        byte[] b = new byte[dateString.length() + 2];
        b[0] = 24;
        b[1] = (byte) dateString.length();
        System.arraycopy(dateString.getBytes(), 0, b, 2, dateString.length()); 

        this.decode(b);
    }

    public void decode(byte[] b)
    {
        TagInfo tagInfo = readTag(b, 0);

        setTagClass(tagInfo.tagClass);
        setTagging(tagInfo.headerLength);
        setTagNumber(tagInfo.tagNumber);
        setExplicitTag(24);

        try 
        {
            String dateTime = new String(b, tagInfo.contentIndex, tagInfo.contentLength);

            log("GeneralizedTime.decode: " + dateTime);
            
            // The pattern has no 'Z', so parse stops after the seconds and ignores the trailing
            // character.
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));

            date = formatter.parse(dateTime);
        }
        catch (ParseException e) 
        {
            // On a parse failure the earlier date is kept and the error is only printed.
            e.printStackTrace(); 
        }
    }

    protected byte[] getContents()
    {
        if (date != null)
        {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss'Z'");
            formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
            return formatter.format(date).getBytes();
        }
        else
        {
            // With no date set, the content is null.
            return null;
        }
    }
}
