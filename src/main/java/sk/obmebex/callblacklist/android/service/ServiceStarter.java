/*
 * Starts CallDetectService whenever a broadcast reaches it, without checking the intent's action.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ServiceStarter extends BroadcastReceiver {
    @Override
    public void onReceive (Context context, Intent intent) {
        Intent service = new Intent(context, CallDetectService.class);
        context.startService(service);
    }
}
