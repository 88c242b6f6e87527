package stubs.server;

import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.List;

import app.core.V3MobileCommand;
import app.core.V3RemoteCallback;

/**
 * Stand-in for the anti-virus app's AppInterfaceService binder (another app, a host program):
 * answers execute(authKey, action, package, param) with "0" when the key was made for the calling
 * package (as stubs/native/authmanager.c makes it: "package|hash") and "1|103" otherwise; keeps
 * each call's action and key.
 */
public class V3ServiceStub extends V3MobileCommand.Stub {
	public final List<String> calls = new ArrayList<String>();

	@Override
	public String execute(String authKey, int action, String pkg, String param) throws RemoteException {
		calls.add(action + ":" + authKey);
		return authKey != null && authKey.startsWith(pkg + "|") ? "0" : "1|103";
	}

	@Override
	public boolean isEnabled(V3RemoteCallback callback) { return true; }

	@Override
	public boolean isActive(V3RemoteCallback callback) { return true; }

	@Override
	public void applyBundle(Bundle bundle) {}
}
