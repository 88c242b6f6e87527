package nh.smart.service.realization;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

import com.melvivio.nfilter.NFilterChar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.core.ActionEvent;
import app.core.ClickTarget;
import app.core.CryptoUtils;
import app.core.DisplayConfig;
import app.core.KeypadProbe;
import app.core.MorpheusConfig;
import app.core.NFilterResultClickListener;
import app.core.UiHandlerHolder;

/** The secure keypad opened from the page, typed on behind the licence check, and its answer back to the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeKeypadTest {

	@Test
	public void typedKeyReachesThePageEncryptedThroughOk() throws Exception {
		Bridge app = new Bridge();
		ExtendWNInterface ex = (ExtendWNInterface) app.bridge;
		assertTrue((app.main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

		MorpheusConfig.sharedValues.put("SKEYPADPUBLICKEY", "PUBKEY");
		ex.exWNSKeyboard("eng", "pw-field", "8", "비밀번호");
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(app.main).getNextStartedActivityForResult();
		assertEquals(NFilterChar.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(10, opened.requestCode);
		java.util.Set<Object> extras = new java.util.HashSet<>();
		for (String k : opened.intent.getExtras().keySet()) extras.add(opened.intent.getExtras().get(k));
		assertTrue(extras.containsAll(java.util.Arrays.asList("비밀번호", "8", 6868156910171058480L, "PUBKEY", true)));

		NFilterChar keypad = Robolectric.buildActivity(NFilterChar.class, opened.intent).get();
		UiHandlerHolder view = new UiHandlerHolder(keypad, "");
		view.inputField = new EditText(keypad);
		KeypadProbe.set(keypad, "keypadView", view);
		KeypadProbe.set(keypad, "intent", opened.intent);
		// As onCreate sets them from those extras, with key bytes (the licence's bytes path).
		DisplayConfig config = new DisplayConfig();
		config.setWidth(8);
		config.setPaused(true);
		config.setBuffer("KEY".getBytes());
		ClickTarget target = new ClickTarget(keypad, "", config);
		assertFalse(target.handleEvent(new ActionEvent(keypad)));
		String plain = KeypadProbe.typeFirstKey(target).getContentDescription().toString();
		assertEquals(plain, view.inputField.getText().toString());

		new NFilterResultClickListener(keypad).onClick(null);
		Shadows.shadowOf(app.main).receiveResult(opened.intent, Activity.RESULT_OK, Shadows.shadowOf(keypad).getResultIntent());
		String client = Shadows.shadowOf(keypad).getResultIntent().getStringExtra("clientencdata");
		String enc = NFilterChar.getEncryptedValue(keypad);
		assertArrayEquals(CryptoUtils.decodeBytes(enc), CryptoUtils.getInstance().encrypt(client));
		assertTrue(app.lastScript().startsWith("javascript:CBExWNNFSecurityKeyboard('pw-field','" + client + "','" + enc + "','"));
	}
}
