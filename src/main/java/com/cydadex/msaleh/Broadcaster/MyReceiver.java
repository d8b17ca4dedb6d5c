/*
 * Writes one info log line tagged MyReceiver, holding the current epoch milliseconds, each time
 * the alarm broadcast arrives. It does nothing else.
 */
package com.cydadex.msaleh.Broadcaster;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Receives LoginActivity's repeating alarm and logs it.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("MyReceiver", "alarm received at " + System.currentTimeMillis());
    }
}
