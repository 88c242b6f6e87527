package nh.smart.service.realization;

import org.junit.Before;

import app.core.NativeBridge;

/** A test on the page's bridge of a freshly started main screen. */
abstract class BridgeCase {

	Bridge app;
	NativeBridge n;

	@Before
	public void start() {
		app = new Bridge();
		n = app.bridge;
	}
}
