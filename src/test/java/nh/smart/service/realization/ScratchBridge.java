package nh.smart.service.realization;

import android.webkit.WebView;
import kr.co.ixdavex.client.framework.view.MainActivity;
import app.core.NativeBridge;

public class ScratchBridge extends NativeBridge {
	public ScratchBridge(MainActivity a, WebView w) { super(a, w); }
}
