/*
 * Android service that hosts a CallBlacklistWarner for as long as it runs. onStartCommand builds
 * and starts the warner and returns START_STICKY, asking the system to recreate the service after
 * it is killed. onDestroy stops the warner, and isServiceRunning checks whether the service is
 * active by scanning running services for this class name.
 */
package sk.obmebex.callblacklist.android.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class CallDetectService extends Service {

    private CallBlacklistWarner monitor;

    @Override
    public int onStartCommand (Intent intent, int flags, int startId) {
        this.monitor = new CallBlacklistWarner(this);
        // A new warner is created on every start command, and the previous one is replaced without
        // being stopped.
        super.onStartCommand(intent, flags, startId);
        this.monitor.start();
        return START_STICKY;
    }

    @Override
    public void onDestroy () {
        super.onDestroy();
        this.monitor.stop();
    }

    @Override
    public IBinder onBind (Intent intent) {
        // do not allow to bind
        return null;
    }

    /**
     * Matches on the fully qualified class name among all running services, returning on the first
     * match.
     */
    public static boolean isServiceRunning (Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (CallDetectService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }

        return false;
    }
}
