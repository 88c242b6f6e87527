/*
 * Receives the bind result for the agent service and stores the typed service handle on the
 * AgentManager. It then identifies the calling process to the service and registers the manager's
 * init callback when one is set. Progress markers are appended to the static AgentManager.stepLog
 * as each step finishes.
 */
package app.core;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Service connection to the agent service
 */
public class CodeGuardConnection implements ServiceConnection 
{
	AgentManager client;
	boolean rebind = false;
	
    public CodeGuardConnection (AgentManager cli, boolean rebindConnection) {
    	client = cli;
    	rebind = rebindConnection;
    }

    public void onServiceConnected (ComponentName className, IBinder serviceBinder) 
    {
    	// Service connected, get service instance 
    	AgentManager.stepLog += ",9";
        client.engineService = CodeGuardAgent2.Stub.asInterface (serviceBinder);
        
		try
		{
			// reportEvent is used only when appName and appSecret are both non-null; otherwise
			// setTag is sent with serverUrl. Either call passes this process's pid first.
			if (AgentManager.appName != null && AgentManager.appSecret != null)
			{
				// Identify with App secret
				client.engineService.reportEvent(android.os.Process.myPid(), AgentManager.appName, AgentManager.appSecret);
			}
			else
			{
				// Identify with server Url
				client.engineService.setTag(android.os.Process.myPid(), AgentManager.serverUrl);
			}
			AgentManager.stepLog += ",10";
	        // Register callback if any
	        if (client.initCallback != null)
	        {
	        	NoopLogger.logInfo("CodeGuardConnection", "onServiceConnected, registerCallback");
	        	client.engineService.registerCallback (client.initCallback);
	        	client.connected = true;
				AgentManager.stepLog += ",11";
	        }
	        else
	        {
	        	NoopLogger.logInfo("CodeGuardConnection", "onServiceConnected, connection ok");
	        	client.connected = true;
	        	client.connecting = false;
	        	client.stopRequested = false;
				AgentManager.stepLog += ",12";
	        }
		}
		catch (Exception e)
		{
			// Any failure, including a RemoteException from the calls above, is recorded in
			// stepLog and is not rethrown; engineService stays set.
			AgentManager.stepLog += ",13:" + e.toString();
			e.printStackTrace();
		}
    }

    public void onServiceDisconnected (ComponentName className) 
    {
    	client.connected = false;
    	client.engineService = null;	// Clear instance
    }
}
