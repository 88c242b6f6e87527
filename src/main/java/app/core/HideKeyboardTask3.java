package app.core;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class HideKeyboardTask3 implements Runnable {
  private static final byte[] encodedData = { 93, -95, 104, 59, 8, 5, 8, 2, -18, 17, -5, 18, -9, 10, -8 };
  private TouchListener host;
  private final View view;

  HideKeyboardTask3(TouchListener listener, View view)
  {
    this.host = listener;
    this.view = view;
  }

  /**
   * Builds a 12-byte system service name from the table at run time, then hides the soft keyboard
   * for this view's window with flag HIDE_NOT_ALWAYS.
   */
  @Override
  public final void run() {
    Activity activity = this.host.host.activity;
    int index = 3;
    byte[] table = encodedData;
    int position = 0;
    int value = 105;
    byte[] decoded = new byte[12];
    // decode the obfuscated argument, then hide the keyboard
    while (true) {
      decoded[position] = (byte) value;
      if (position == 11) {
        ((InputMethodManager) activity.getSystemService(new String(decoded, 0))).hideSoftInputFromWindow(this.view.getWindowToken(), 2);
        return;
      }
      index++;
      position++;
      // Each next byte is the previous value plus a table entry minus 3, reading the table from
      // index 4 on.
      value = table[index] + value - 3;
    }
  }
}
