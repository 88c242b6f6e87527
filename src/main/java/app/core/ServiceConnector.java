/*
 * Serves as one shared ServiceConnection. On bind it turns the binder into an AppGuardService
 * through the stub's asInterface, exposes it in the public service field, and then fires the
 * optional callback. On disconnect it clears both the service and the callback, so the callback
 * must be set again to hear about a later connection.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public class ServiceConnector implements ServiceConnection {
    private static ServiceConnector instance;

    private ConnectedCallback connectedCallback;

    public static interface ConnectedCallback {
        public void onConnected();
    }

    public void setConnectedCallback(ConnectedCallback connectedCallback) {
        this.connectedCallback = connectedCallback;
    }

    private ServiceConnector() {
    }

    /**
     * Creates the single instance lazily on the first call and returns that same object
     * afterwards.
     */
    public static ServiceConnector getInstance2() {
        if (instance == null) {
            AppGuardLog.log("getInstance()");
            instance = new ServiceConnector();
        }
        return instance;
    }

    /**
     * null before the first connection and again after a disconnect, so callers must check it
     * before use.
     */
    public AppGuardService service;

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AppGuardLog.log("바인드");

        AppGuardLog.log(name, name.getPackageName());
        AppGuardLog.log(binder);

        service = AppGuardService.AppGuardServiceStub.asInterface(binder);
        if (connectedCallback != null) {
            AppGuardLog.log();
            connectedCallback.onConnected();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        service = null;
        connectedCallback = null;
    }
}
