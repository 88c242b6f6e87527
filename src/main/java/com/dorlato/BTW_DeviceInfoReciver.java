/*
 * Handles a broadcast: when its "isBlocking" extra is true, the "msg" extra is sent and then shown
 * through NetworkState under "CODE_DEVICE_MSG", on the top activity taken from ActivityStack.
 */
package com.dorlato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.ixdavex.client.framework.view.MainActivity;

import app.core.ActivityStack;
import app.core.NetworkState;

public class BTW_DeviceInfoReciver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isBlocking = intent.getBooleanExtra("isBlocking", false);
        String msg = intent.getStringExtra("msg");

        if(isBlocking)
        {
            MainActivity topActivity = (MainActivity)ActivityStack.getInstance().getTopActivity();
            // A missing top activity, or any activity type other than 0, drops the message without
            // notice.
            if(topActivity != null && topActivity.getActivityType() == 0)
            {
                NetworkState.sendBlockingMessage("CODE_DEVICE_MSG", msg, topActivity);
                NetworkState.showBlockingMessage("CODE_DEVICE_MSG", msg, topActivity);
            }
        }
    }
}
