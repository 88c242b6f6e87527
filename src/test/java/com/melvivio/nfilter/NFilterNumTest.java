package com.melvivio.nfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import app.core.CancelResultClickListener;
import app.core.CloseClickListener;
import app.core.CertificateViewClickListener;
import app.core.KeypadProbe;
import app.core.SerialNumClickListener;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NFilterNumTest {
    private static List<Object> values(Bundle b) {
        List<Object> out = new ArrayList<>();
        for (String k : b.keySet()) out.add(b.get(k));
        return out;
    }

    /** Opened with a maximum length of 1 and keypad type 42; the licence check refuses, so no panel is built. */
    private static <T extends NumericKeypad> T behindLicence(Class<T> type) {
        Intent intent = NFilterChar.putExtras(new Intent(), "", 1, false, 42L, "", 0, 0, false, false, 0);
        T screen = Robolectric.buildActivity(type, intent).create().get();
        assertNull(screen.inputField());
        return screen;
    }

    @Test
    public void typedDigitIsEncryptedAndReturnedByOkWithTheIntentsSettings() throws Exception {
        NFilterNum screen = behindLicence(NFilterNum.class);
        View[] keys = KeypadProbe.digitKeys(screen.keypad);
        keys[4].performClick();
        keys[5].performClick();
        assertEquals(1, screen.inputLength);

        new CertificateViewClickListener(screen).onClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Object> result = values(shadowOf(screen).getResultIntent().getExtras());
        assertTrue(result.contains(screen.inputValue));
        assertTrue(result.contains(42L));
        // The key codes (digits, one of them the typed one) go encrypted.
        assertFalse(new String(screen.resultData).matches("[0-9]*"));
    }

    @Test
    public void serialKeypadOkReturnsTheTypedDigit() throws Exception {
        NFilterSerialNum screen = behindLicence(NFilterSerialNum.class);
        KeypadProbe.digitKeys(screen.keypad)[3].performClick();
        new SerialNumClickListener(screen).onClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(values(shadowOf(screen).getResultIntent().getExtras()).contains(screen.inputValue));
    }

    @Test
    public void closeAndCancelReturnCanceledWith110() {
        NFilterNum screen = behindLicence(NFilterNum.class);
        new CloseClickListener(screen).onClick(null);
        NFilterChar keypad = Robolectric.buildActivity(NFilterChar.class, new Intent()).get();
        new CancelResultClickListener(keypad).onClick(null);
        for (Activity closed : new Activity[] {screen, keypad}) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
            assertTrue(values(shadowOf(closed).getResultIntent().getExtras()).contains(110));
        }
    }
}
