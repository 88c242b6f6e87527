package app.core;

import android.view.MotionEvent;
import android.widget.ImageButton;

/** Test helper: lays out the keys of a keypad whose licence check failed, for typing on. */
public class KeypadProbe {
    /** The numeric keypad's ten digit keys, shuffled by its own updateState. */
    public static android.view.View[] digitKeys(KeypadScreen screen) throws Exception {
        android.view.View[] keys = new android.view.View[10];
        for (int i = 0; i < keys.length; i++) keys[i] = new android.view.View(screen.appContext);
        for (int i = 0; i < keys.length; i++) keys[i].setTag(i);
        set(screen, "keys", keys);
        screen.addCurrentPage();
        KeypadScreen.updateState(screen, screen.readSlots());
        return keys;
    }

    public static void set(Object o, String field, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }

    public static ImageButton typeFirstKey(ClickTarget target) throws Exception {
        for (int i = 0; i < target.buttons.length; i++) target.buttons[i] = new ImageButton(target.appContext);
        set(target, "confirmButton", new ImageButton(target.appContext));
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
