package app.core;

import android.view.MotionEvent;
import android.widget.ImageButton;

/** Test helper: lays out the letter keys of a keypad whose licence check failed, then types one. */
public class KeypadProbe {
    public static ImageButton typeFirstKey(ClickTarget target) throws Exception {
        for (int i = 0; i < target.buttons.length; i++) target.buttons[i] = new ImageButton(target.appContext);
        java.lang.reflect.Field confirm = ClickTarget.class.getDeclaredField("confirmButton");
        confirm.setAccessible(true);
        confirm.set(target, new ImageButton(target.appContext));
        target.keyOrder = new int[95];
        for (int i = 0; i < 95; i++) target.keyOrder[i] = i;
        target.addCurrentPage();
        // Letters to symbols and back: the keys get their tags without the gap layout.
        ClickTarget.requestTransition(target, 854218771530054135L);
        ClickTarget.requestTransition(target, 854218771530054135L);
        ImageButton key = target.buttons[0];
        MotionEvent up = MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0);
        new TouchActionListener(target, 0).onTouch(key, up);
        return key;
    }
}
