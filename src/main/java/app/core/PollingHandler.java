/*
 * Handler that, on message 0, runs the owner's onSetup and then sends message 0 to owner.handler
 * again.
 */
package app.core;

import android.os.Handler;
import android.os.Message;

/**
 * <B>INTERNAL</B>
 * 
 *          Runs the owner's setup and posts the next message again.
 */
final class PollingHandler extends Handler
{
    private ActivityController owner;

    PollingHandler(ActivityController u)
    {
        super();
        owner = u;
    }

    @Override
    public final void handleMessage(Message message)
    {
        switch(message.what)
        {
            case 0x0:
            {
                owner.onSetup();
                // The message is sent without delay, so while this handler is owner.handler and
                // nothing removes the message, onSetup repeats on the handler's thread.
                owner.handler.sendEmptyMessage(0);
                break;
            }
        }
    }
}
