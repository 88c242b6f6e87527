/*
 * Lazily created singleton that points the shared ServiceController at the server URL from string
 * resources, or stops that controller.
 */
package app.core;

import android.app.Activity;

import nh.smart.R;

/**
 * Connects the service controller to the server url from the resources.
 */
public class ServerConnector {	

	private static ServerConnector instance;
	
	/**
	 * synchronized, so concurrent first calls still create only one instance.
	 */
	public synchronized static ServerConnector getInstance() {
		if (instance == null)
			instance = new ServerConnector();
		return instance;
	}
	
	public void connectServer(Activity act) {		
		ServiceController controller = ServiceController.getInstance(act);
		controller.setServerUrl(act.getString(R.string.ServerURL));
	}
	
	public void disconnectServer(Activity act) {
		ServiceController controller = ServiceController.getInstance(act);
		controller.stop();
	}
}
