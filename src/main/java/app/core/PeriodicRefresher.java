package app.core;

import android.content.Context;

/** Thread that checks the foreground app once a second until stopped */
public class PeriodicRefresher extends Thread
{
	/** Keeps the check loop running while <CODE>true</CODE> */
	public static volatile boolean running = true;
	Context context;
	String key;

	public PeriodicRefresher(Context c, String k)
	{
		context = c;
		key = k;
	}

	public void stopRunning()
	{
		synchronized (this)
		{
			// The flag is static, so stopping one instance ends the loop of every instance.
			running = false;
			notify();
		}
	}

	public void run()
	{
		AppGuardManager appGuard;
		while (running)
		{
			appGuard = AppGuardManager.getInstance(context);
			appGuard.checkForegroundApp(key);
			try
			{
				// An interrupt only cuts the wait short. The loop keeps going while running is
				// true.
				Thread.sleep(1000);
			} catch (Exception _ex)
			{
			}
		}
	}
}
