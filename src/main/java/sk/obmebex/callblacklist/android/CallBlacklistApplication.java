/*
 * Application subclass whose onCreate only runs the platform's default startup.
 */
package sk.obmebex.callblacklist.android;

import android.app.Application;

public class CallBlacklistApplication extends Application {

	@Override
	public void onCreate() {
        super.onCreate();
    }
	
}
