/*
 * Background thread that asks the AppGuardManager instance for its context to scan running
 * processes, about once a second, until halt clears the shared flag.
 */
package app.core;

import android.content.Context;

public class PollingThread extends Thread {
	/**
	 * The flag is static, so halting any one PollingThread stops every instance. A thread started
	 * afterwards exits at once unless running is first set back to true.
	 */
	public static volatile boolean running = true;
	
	Context context = null;

    public PollingThread(Context _context)
    {
    	context = _context;
    
    }
	public void halt()
	{
		synchronized(this)
		{
			running = false;
			notify();
		}
	}
	@Override
	public void run ()
	{
		// poll once per second until halted
		while(running)
		{
			AppGuardManager appGuardManager = AppGuardManager.getInstance(context);
			appGuardManager.scanRunningProcesses();
			
			try {
				// An interrupt or other exception only ends the sleep early. The loop then
				// rechecks running, so a halted thread can take up to a second to exit.
				Thread.sleep(1000);
			} catch (Exception exception_) {}
		}
	}
		
}
