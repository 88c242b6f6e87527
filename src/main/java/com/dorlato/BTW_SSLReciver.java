/*
 * Handles a broadcast: when its "isBlocking" extra is true, the int "code" extra is passed as text
 * to NetworkState under "CODE_SSL_MSG", then sent and shown on the top activity.
 */
package com.dorlato;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kr.co.ixdavex.client.framework.view.MainActivity;

import app.core.ActivityStack;
import app.core.NetworkState;

public class BTW_SSLReciver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isBlocking = intent.getBooleanExtra("isBlocking", false);
        // A missing "code" extra becomes -1, so the message text is then "-1".
        int code = intent.getIntExtra("code", -1);

        if(isBlocking)
        {
            MainActivity topActivity = (MainActivity)ActivityStack.getInstance().getTopActivity();
            if(topActivity != null && topActivity.getActivityType() == 0)
            {
                NetworkState.sendBlockingMessage("CODE_SSL_MSG", ""+code, topActivity);
                NetworkState.showBlockingMessage("CODE_SSL_MSG", ""+code, topActivity);
            }
        }

    }
}
