/*
 * Stand-in for the anti-virus app's AppInterfaceService binder (another app, a host program):
 * answers execute(authKey, action, package, param) with answer ("0" unless a test sets another,
 * e.g. "1|102" for an out-of-date V3) when the key is the one made for the calling package (as
 * stubs/native/authmanager.c makes it: "package|" and the 64-bit FNV-1a hash of the package in hex)
 * and "1|103" otherwise; keeps each call's action and key.
 */
package stubs.server;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.core.V3MobileCommand;
import app.core.V3RemoteCallback;

public class V3ServiceStub extends V3MobileCommand.Stub {
	public final List<String> calls = new ArrayList<String>();
	public String answer = "0";

	@Override
	public String execute(String authKey, int action, String pkg, String param) throws RemoteException {
		calls.add(action + ":" + authKey);
		long h = 0xcbf29ce484222325L;
		for (byte b : pkg.getBytes(java.nio.charset.StandardCharsets.UTF_8))
			h = (h ^ (b & 0xff)) * 0x100000001b3L;
		return String.format("%s|%016x", pkg, h).equals(authKey) ? answer : "1|103";
	}

	@Override
	public boolean isEnabled(V3RemoteCallback callback) { return true; }

	@Override
	public boolean isActive(V3RemoteCallback callback) { return true; }

	@Override
	public void applyBundle(Bundle bundle) {}
}
