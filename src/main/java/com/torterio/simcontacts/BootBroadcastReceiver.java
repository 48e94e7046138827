/*
 * Starts RemindService on any broadcast it receives, without checking the action, but only when
 * Utils.loadOptionFalse returns true for NS.PK_INCOMING_REMIND.
 */
package com.torterio.simcontacts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.torterio.base.NS;

public class BootBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Utils.loadOptionFalse(context, NS.PK_INCOMING_REMIND)) {
            context.startService(new Intent(context, RemindService.class));
        }
    }

}
