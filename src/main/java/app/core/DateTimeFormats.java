/*
 * Turns compact date and time strings into display text. Dates lose their first four characters
 * and get a separator after the next two. Times become 12-hour strings with a Korean morning or
 * afternoon prefix. The combine methods join the date and time with one space.
 */
package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateTimeFormats
{
    public static String combineDateTime(String date, String time)
    {
        String formattedDate = insertSeparator(date, '/');
        String formattedTime = formatTime(time);

        return formattedDate + " " + formattedTime;
    }

    public static String combineDateTimeShort(String date, String time)
    {
        String formattedDate = insertSeparator(date, '/');

        // Keeps everything from index 16 on, so time must have at least 16 characters or substring
        // throws.
        String formattedTime = time.substring(16);

        return formattedDate + " " + formattedTime;
    }

    public static String formatDate(long date, char separator)
    {
        // The pattern has no separator, so the result is eight digits in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd");

        return formatter.format(new Date(date));
    }

    public static String insertSeparator(String str, char separator)
    {
        if (str == null || str.equals(""))
        {
            // Null or empty input gives this fixed value with the separator inserted, not an empty
            // string.
            return "04" + separator + "04";
        }
        else
        {
            StringBuilder sb = new StringBuilder();

            sb.append(str);
            // An eight-character yyyyMMdd value keeps its last four characters, and the separator
            // goes after the month, giving MM/dd.
            sb.delete(0, 4);
            sb.insert(2, separator);

            return sb.toString();
        }
    }

    /**
     * Returns a 12-hour format hh:mm time string
     * for the 24-hour input string.
     *
     * @return formatted time
     */
    public static String formatTime(String str)
    {
        // Needs at least four digits, HHmm. "1530" gives "오후 3:30", "0905" gives "오전 09:05",
        // "1200" gives "오후 12:00", and null or empty gives "오후 12:00".
        if(str != null && str.length() > 0) {
            String hour = str.substring(0,2);
            String minute = str.substring(2,4);
            // Non-digit characters make parseInt throw NumberFormatException.
            int ihour = Integer.parseInt(hour);

            if(ihour >= 12) {
                // The % 12 applies only above 12, so noon stays 12. The afternoon hour loses its
                // leading zero, while the morning branch keeps the two-digit text.
                return "오후 " + (ihour > 12 ? ihour % 12 : ihour) + ":" + minute;
            }

            return "오전 " + hour + ":" + minute;
        }
        return "오후 12:00";
    }

}
