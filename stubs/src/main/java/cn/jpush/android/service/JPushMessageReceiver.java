/*
 * Stand-in for the JPush SDK's JPushMessageReceiver (cn.jpush.android.service): no push ever
 * arrives here, so it receives and does nothing.
 */
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class JPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
