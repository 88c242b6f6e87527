/*
 * A background thread that checks AppGuardManager once a second while running is true. Whenever
 * the app is not in the foreground, it logs and starts the ServiceController.ACTION_START service
 * in its own package, with the stop and focestop extras set to true.
 */
package app.core;

import android.content.Context;
import android.content.Intent;

public class ServiceWatchdog extends Thread {

    Context mContext;
    public static volatile boolean running = true;

    public ServiceWatchdog(Context context) {
        mContext = context;
    }

    /**
     * running is static, so this stops the loop of every watchdog instance, each at its next check
     * within about a second. run() sleeps rather than waits, so notify does not shorten that
     * delay.
     */
    public void stopRunning() {
        synchronized (this) {
            running = false;
            this.notify();
        }
    }

    @Override
    public void run() {
        while (running) {
            if (!AppGuardManager.getInstance(mContext).isForeground()) {
                AppGuardLog.log("시작");

                Intent i = new Intent(ServiceController.ACTION_START).setPackage(mContext.getPackageName());
                i.putExtra("mContext", mContext.getPackageName());
                i.putExtra("stop", true);
                i.putExtra("focestop", true);
                mContext.startService(i);
            }

            try {
                // Exceptions, interruption included, are swallowed; only running ends the loop.
                Thread.sleep(1000);
            } catch (Exception e) {}
        }
    }
}
