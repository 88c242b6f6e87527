/*
 * Writes info-level log lines, but only while the static debugEnabled flag is true. Both the tag
 * and the separator text around name and value are rebuilt by decodeString from a private byte
 * table. No text is logged otherwise.
 */
package app.core;

import android.util.Log;

public class DebugLog3
{
  private static final byte[] encodedStrings = {29, 48, 6, 79, -60, -39, 
    36, 4, 9, -14, 14, 31, 1, -29, 60 };
  /**
   * This flag is public and mutable, so any caller can switch logging on for the whole process.
   */
  public static boolean debugEnabled = false;

  public static void logInfo(String name, String value) {
    if (debugEnabled) {
      int tagOffset = encodedStrings[2], tagArg = encodedStrings[12] - 1;
      Log.i(decodeString(tagOffset, tagArg, tagArg), new StringBuilder().append(decodeString(encodedStrings[2] + 1, 19, encodedStrings[2])).append(name).append(decodeString(encodedStrings[2] + 1, 17, encodedStrings[2] - 1)).append(value).toString());
    }
  }

  /**
   * The output length is 7 - size and the first byte is 110 - start; each next byte adds
   * table[index] minus 1, with index starting at 11 - offset.
   */
  private static String decodeString(int offset, int start, int size) {
    byte[] table = encodedStrings;
    int length = 7 - size;
    int index = 11 - offset;
    byte[] out = new byte[length];
    int value = 110 - start;
    int count = 0;
    while (true) {
      out[count] = ((byte)value);
      if (++count == length) break;
      value += table[index];
      index++;
      value--;
    }
    return new String(out, 0);
  }
}
