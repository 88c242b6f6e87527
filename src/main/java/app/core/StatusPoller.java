/*
 * Runs as a background thread that, about once per second, has the manager kill blocked processes
 * and posts three counts to the handler as a comma-separated string such as "4,1,0". running is
 * static, so stopPolling ends the loop for every poller, and a poller started later exits at once
 * unless running is set back to true.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

public class StatusPoller extends Thread {
    public static volatile boolean running = true;
    Handler handler;
    Context context;

    public StatusPoller(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
    }

    public void stopPolling() {
        synchronized (this) {
            running = false;
            this.notify();
        }
    }

    @Override
    public void run() {
        // The flag is checked only between passes, so the thread can finish one more pass and
        // sleep after stopPolling.
        while (running) {
            AppGuardManager mgr = AppGuardManager.getInstance(context);
            mgr.killBlockedProcesses();
            int count1 = mgr.countAppsWithPermissions();
            int count2 = mgr.countActiveRiskyApps();
            int count3 = mgr.countBlacklistedApps();

            // The message is processed on the handler's own thread, so receivers there must split
            // obj on commas.
            Message msg = new Message();
            msg.obj = count1 + "," + count2 + "," + count3;

            handler.sendMessage(msg);
            try {
                // Interruption is ignored, so only the running flag ends the loop.
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}
