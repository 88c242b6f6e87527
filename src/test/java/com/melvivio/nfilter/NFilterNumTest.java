package com.melvivio.nfilter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import app.core.ActionEvent;
import app.core.CertificateViewClickListener;
import app.core.CloseClickListener;
import app.core.CryptoUtils;
import app.core.DisplayConfig;
import app.core.KeypadScreen;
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

    private static NFilterNum keypadBehindLicence(View[] keys) {
        NFilterNum screen = Robolectric.buildActivity(NFilterNum.class, new Intent()).get();
        DisplayConfig config = new DisplayConfig();
        config.setWidth(6);
        screen.keypad = new KeypadScreen(screen, "", config);
        assertFalse(screen.keypad.handleEvent(new ActionEvent(screen)));
        screen.keypad.addCurrentPage();
        for (int i = 0; i < keys.length; i++) keys[i] = new ImageButton(screen);
        screen.keypad.bindKeys(keys, new ImageButton(screen));
        return screen;
    }

    @Test
    public void typedDigitIsEncryptedAndReturnedByOk() {
        View[] keys = new View[10];
        NFilterNum screen = keypadBehindLicence(keys);
        keys[4].performClick();
        assertEquals(1, screen.inputLength);
        // The digit's encrypted byte, and the same byte under the session key, which decrypts back.
        assertArrayEquals(CryptoUtils.decodeBytes(screen.inputValue), CryptoUtils.getInstance().encrypt(screen.displayValue));

        new CertificateViewClickListener(screen).onClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        List<Object> result = values(shadowOf(screen).getResultIntent().getExtras());
        assertTrue(result.contains(screen.inputValue));
        assertTrue(result.contains(1));
    }

    @Test
    public void closeReturnsCanceledWith110() {
        NFilterNum screen = keypadBehindLicence(new View[10]);
        new CloseClickListener(screen).onClick(null);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        assertTrue(values(shadowOf(screen).getResultIntent().getExtras()).contains(110));
    }
}
