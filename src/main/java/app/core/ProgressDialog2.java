/*
 * Dialog holding only a ProgressBar on a transparent window background, built and shown in one
 * call.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.ProgressBar;

public class ProgressDialog2 extends Dialog {

  public static ProgressDialog2 show(Context context, CharSequence title, CharSequence message,
      boolean indeterminate, boolean cancelable) {
      // Same as showWithListener with no cancel listener.
      return showWithListener(context, title, message, indeterminate, cancelable, null);
  }

  public static ProgressDialog2 showWithListener(Context context, CharSequence title, CharSequence message,
      boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
      ProgressDialog2 dialog = new ProgressDialog2(context);
      dialog.setTitle(title);
      dialog.setCancelable(cancelable);
      dialog.setOnCancelListener(cancelListener);
      dialog.addContentView(new ProgressBar(context),
          new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      dialog.show();
      // Color 0 is fully transparent, so only the progress bar is visible. The background is
      // applied after show, and the already shown dialog is returned.
      ColorDrawable colorDrawable = new ColorDrawable(0);
      dialog.getWindow().setBackgroundDrawable(colorDrawable);
      return dialog;
  }

  public ProgressDialog2(Context context) {
      super(context);
  }
}
