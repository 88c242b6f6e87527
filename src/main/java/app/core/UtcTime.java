/*
 * Converts between a java.util.Date and the text of an ASN.1 UTCTime with tag 23. decode reads the
 * tag and takes the content as a string. It parses the date and time part with SimpleDateFormat in
 * the zone the string names and stores the result in date. getContents formats date back as GMT
 * text with seconds and a trailing Z. setDate and decode are the two ways date gets a value, and
 * getContents returns null while it has none.
 */
package app.core;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * This class implements type 23 Universal Coordinated Time tags.
 */
public class UtcTime extends Asn1Object2 {
     private Date date;

     /**
      * Creates a new UtcTime object.
      */
     public UtcTime(String st) {
          super(st);
          // universal class, tag 23 (UTCTime)
          setTagClass((byte) 0);
          setTagging(0);
          setExplicitTag(23);
          setTagNumber(23);
     }

     @Override
     public String toString() {
          String st;

          if (date != null) {
               st = new String(super.toString() + " " + date.toString());
          } else {
               st = new String(super.toString());
          }

          return st;
     }

     public void setDate(Object obj) {
          // A non-Date argument fails with ClassCastException; null is accepted.
          date = (Date) obj;
     }

     /**
      * Method will decode an ASN.1 data type in byte array form
      * into a Universal Coordinated Time.
      *
      * @param raw The certificate stream to be decoded.
      */
     @Override
     public void decode(byte[] raw) {
          int i;
          String st;
          String st2;
          String st3;
          SimpleDateFormat sdf;
          TimeZone tz;
          TagInfo info = readTag(raw, 0);
          setTagClass(info.tagClass);
          setTagging(info.headerLength);
          setTagNumber(info.tagNumber);
          // The explicit tag is reset to 23 after reading, whatever tag number the input carried.
          setExplicitTag(23);

          try {
               st = new String(raw, info.contentIndex, info.contentLength);

               log("UTCTime.decode: " + st);

               // Index 10 follows the ten digits YYMMDDhhmm, so a digit there means seconds are
               // present and twelve digits are parsed instead of ten.
               if ((st.charAt(10) >= '0') && (st.charAt(10) <= '9')) {
                    log("UTCTime.decode: seconds are included");
                    st2 = st.substring(0, 12);
                    sdf = new SimpleDateFormat("yyMMddHHmmss");
               } else {
                    log("UTCTime.decode: seconds are not included");
                    st2 = st.substring(0, 10);
                    sdf = new SimpleDateFormat("yyMMddHHmm");
               }

               if (st.indexOf('Z') != -1) { // using UTC

                    log("UTCTime.decode: using UTC");

                    tz = TimeZone.getTimeZone("GMT");
               } else {
                    i = st.indexOf('+');

                    if (i == -1) {
                         i = st.indexOf('-');

                         if (i == -1) {
                              log("UTCTime.decode: no time zone " +
                                "specified in " + st);

                              // Without a Z or a sign the method returns and date keeps its
                              // earlier value.
                              return;
                         }
                    }

                    // An offset such as +0530 becomes GMT+05 and then GMT+05:30, a form
                    // TimeZone.getTimeZone accepts.
                    st3 = new String("GMT" + st.substring(i, i + 3));
                    st3 = st3.concat(":" + st.substring(i + 3, i + 5));

                    log("UTCTime.decode: creating a " + "time zone of " + st3);

                    tz = TimeZone.getTimeZone(st3);
               }

               sdf.setTimeZone(tz);
               Calendar start = Calendar.getInstance(tz);
               start.clear();
               // With the two-digit-year window starting at 1950, yy from 50 to 99 parses as 19yy
               // and 00 to 49 as 20yy.
               start.set(1950, Calendar.JANUARY, 1);
               sdf.set2DigitYearStart(start.getTime());
               log("UTCTime.decode: short string " +
                    "is " + st2);

               date = sdf.parse(st2);
          } catch (ParseException pe) {
               // A parse failure is only printed, and date keeps its previous value.
               pe.printStackTrace();
          }
     }

     /**
      * Method will return the time encoded in raw byte stream to
      * a string of the format 'YYMMDDHHMMSSZ'.
      *
      * @return byte[] The byte stream representation of the time.
      */
     @Override
     protected byte[] getContents() {
          byte[] contents = null;

          String st;
          TimeZone tz;
          SimpleDateFormat sdf;

          if (date != null) {
               tz = TimeZone.getTimeZone("GMT");
               // Output always carries seconds and Z in GMT, whatever form the decoded input had.
               sdf = new SimpleDateFormat("yyMMddHHmmss'Z'");
               sdf.setTimeZone(tz);

               st = sdf.format(date);
               contents = st.getBytes();
          }

          return (contents);
     }
}
