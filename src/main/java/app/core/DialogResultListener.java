/*
 * Handles a press on a dialog button for an ActivityController. On the positive button it
 * dismisses any dialog the controller still holds and compares the configured title with two
 * strings rebuilt by decodeString. If the title matches the first string, it sets a result Intent
 * with one extra and finishes the host activity. If it matches the second, it sends a
 * ResponseData2 with retry count 990 to every page and hides the anchor view. decodeString reads
 * the shared static encodedBytes table, so the table and the arguments passed to it must stay in
 * step.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;

final class DialogResultListener implements android.content.DialogInterface.OnClickListener {

    private static int key = 0x9e;
    private static final byte encodedBytes[] = { 2, -89, -49, 71, 0, 15, -13, 11, -15, 9, 3, -15,
            -6, 16, -4, 11, -13, 0, 5, -9, -3
    };

    private ActivityController activity;

    DialogResultListener(ActivityController ac) {
        activity = ac;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Only DialogInterface.BUTTON_POSITIVE (-1) does anything; every other button returns at
        // once.
        switch (which) {
            default:
                return;

            case -1:
                int i;
                String event_data;
                label0: {
                    // The controller's reference is cleared after dismissing, so a later press
                    // skips this block instead of dismissing again.
                    if (activity.dialog != null && activity.dialog.isShowing()) {
                        activity.dialog.dismiss();
                        dialog.dismiss();
                        activity.dialog = null;
                    }
                    event_data = activity.config.getTitle();
                    i = key;
                    break label0;
                }
                // With key at 0x9e, i & 0x2b is 0x0a (10), so the same value is passed for both of
                // the first two arguments.
                String key_str = decodeString(i & 0x2b, i & 0x2b, encodedBytes[4]);
                if (!event_data.equals(key_str)) {
                    event_data = activity.config.getTitle();
                    i = encodedBytes[13] + 1;
                    key_str = decodeString(i, encodedBytes[10], encodedBytes[10] - 2);
                    if (event_data.equals(key_str)) {
                        // Each page gets its own new ResponseData2 object rather than one shared
                        // instance.
                        int cnt = activity.pages.size();
                        for (i = 0; i < cnt; i++) {
                            ResponseData2 resp = new ResponseData2();
                            resp.setRetryCount(990);
                            activity.pages.elementAt(i).accept(resp);
                        }

                        // 8 is View.GONE, so the anchor view is also removed from layout.
                        activity.config.getAnchorView().setVisibility(8);
                    }
                    return;
                }
                Intent result = new Intent();
                result.putExtra(
                        decodeString(encodedBytes[4], encodedBytes[4], encodedBytes[4]),
                        990);
                // Result code 0 is Activity.RESULT_CANCELED. The reference is nulled after
                // finish() so the controller no longer holds the finished activity.
                activity.activity.setResult(0, result);
                activity.activity.finish();
                activity.activity = null;
                return;
        }
    }

    // Rebuilds a byte string of (8 - k * 4) bytes from the running deltas in encodedBytes.
    private static String decodeString(int i, int j, int k) {
        byte encodedData[] = encodedBytes;
        int bufferIdx = 0;
        // pos is incremented before each read, so the first delta comes from index 14 - j; for j =
        // 10 that is encodedBytes[4].
        int pos = 0xd - j;
        // For k = 0 the buffer is 8 bytes long, and for k = 1 it is 4 bytes.
        int size = 8 - k * 4;
        int ival = i * 3 + 67;
        byte buffer[] = new byte[size];
        while (true) {
            pos++;
            buffer[bufferIdx++] = (byte) ival;
            // The four-argument String(byte[], int) constructor sets each char's high byte to 0,
            // so every char equals its byte & 0xff.
            if (bufferIdx == size) return new String(buffer, 0);
            // Each later byte is the previous value plus the next table entry plus 2.
            ival = ival + encodedData[pos] + 2;
        }
    }

}
