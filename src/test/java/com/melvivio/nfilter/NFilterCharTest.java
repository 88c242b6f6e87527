package com.melvivio.nfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageButton;
import app.core.ActionEvent;
import app.core.CancelResultClickListener;
import app.core.ClickTarget;
import app.core.DisplayConfig;
import app.core.KeypadProbe;
import app.core.SessionCleaner;
import app.core.UiHandlerHolder;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class NFilterCharTest {
    private static List<Object> values(Bundle b) {
        List<Object> out = new ArrayList<>();
        for (String k : b.keySet()) out.add(b.get(k));
        return out;
    }

    @Test
    public void launcherStartsTheCharKeypadForRequest10WithItsSettings() {
        Activity page = Robolectric.buildActivity(Activity.class).setup().get();
        SessionCleaner launcher = new SessionCleaner(page);
        launcher.setTitle("PIN");
        launcher.setMaxLength(6);
        launcher.setSecureMode(true);
        launcher.launch(new WebView(page), 6868156910171058480L, 10);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(10, started.requestCode);
        assertEquals(NFilterChar.class.getName(), started.intent.getComponent().getClassName());
        List<Object> extras = values(started.intent.getExtras());
        assertTrue(extras.contains("PIN"));
        assertTrue(extras.contains("6"));
        assertTrue(extras.contains(6868156910171058480L));
    }

    @Test
    public void typedKeyReachesTheScreenEncryptedAndIsShownDecrypted() throws Exception {
        NFilterChar keypad = Robolectric.buildActivity(NFilterChar.class, new Intent()).get();
        UiHandlerHolder view = new UiHandlerHolder(keypad, "");
        view.inputField = new EditText(keypad);
        set(keypad, "keypadView", view);
        set(keypad, "intent", new Intent());
        DisplayConfig config = new DisplayConfig();
        config.setWidth(18);
        ClickTarget target = new ClickTarget(keypad, "", config);
        assertFalse(target.handleEvent(new ActionEvent(keypad)));
        ImageButton key = KeypadProbe.typeFirstKey(target);

        String plain = key.getContentDescription().toString();
        assertEquals(plain, view.inputField.getText().toString());
        String encrypted = NFilterChar.getEncryptedValue(keypad);
        assertNotEquals(plain, encrypted);
        assertEquals(1, NFilterChar.getValueLength(keypad));
    }

    @Test
    public void cancelReturnsCanceledWith110() {
        NFilterChar keypad = Robolectric.buildActivity(NFilterChar.class, new Intent()).get();
        new CancelResultClickListener(keypad).onClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(keypad).getResultCode());
        assertTrue(values(shadowOf(keypad).getResultIntent().getExtras()).contains(110));
    }

    private static void set(Object o, String field, Object value) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(field);
        f.setAccessible(true);
        f.set(o, value);
    }
}
