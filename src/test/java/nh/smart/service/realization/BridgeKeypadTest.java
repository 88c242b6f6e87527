package nh.smart.service.realization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.WindowManager;

import com.melvivio.nfilter.NFilterChar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;

import app.core.CryptoUtils;
import app.core.MorpheusConfig;

/** The secure keypad opened from the page, and its answer back to the page. */
@RunWith(RobolectricTestRunner.class)
public class BridgeKeypadTest {

	@Test
	public void keypadOpensForRequest10AndItsResultReachesThePage() {
		Bridge app = new Bridge();
		ExtendWNInterface ex = (ExtendWNInterface) app.bridge;
		assertTrue((app.main.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);

		MorpheusConfig.sharedValues.put("SKEYPADPUBLICKEY", "PUBKEY");
		ex.exWNSKeyboard("eng", "pw-field", "8", "비밀번호");
		ShadowActivity.IntentForResult opened = Shadows.shadowOf(app.main).getNextStartedActivityForResult();
		assertEquals(NFilterChar.class.getName(), opened.intent.getComponent().getClassName());
		assertEquals(10, opened.requestCode);

		Shadows.shadowOf(app.main).receiveResult(opened.intent, Activity.RESULT_OK,
				new Intent().putExtra("encdata", "ENC").putExtra("clientencdata", "c2VjcmV0"));
		String script = app.lastScript();
		String sealed = new String(CryptoUtils.getInstance().encrypt("c2VjcmV0"));
		assertEquals(String.format("javascript:CBExWNNFSecurityKeyboard('%s','%s','%s','%s')", "pw-field", "c2VjcmV0", "ENC",
				sealed.getBytes().length), script);
		assertNotEquals(0, sealed.length());
	}
}
