/*
 * Null-tolerant string checks; orEmpty maps null or empty input to an empty string.
 */
package app.core;

public class StringUtil {
    
    public static String orEmpty(String val) {
        return isNotEmpty(val) ? val : "";
    }

    public static boolean isNotEmpty(String val) {
        return val != null && val.length() > 0;
    }

}
