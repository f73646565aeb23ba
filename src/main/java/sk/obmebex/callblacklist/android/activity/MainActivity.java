/*
 * Entry screen. On creation it starts CallDetectService when it is not already running. It then
 * closes itself with a toast when no SIM serial is readable, and otherwise cancels the
 * notification whose id arrives in the intent's extra. Its options menu opens the dial pad,
 * settings, about and call log screens. Any layout set through setContentView gets its toolbar
 * installed as the action bar.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.service.CallDetectService;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // The service is started before the SIM check, so it runs even when this screen then
        // finishes.
        if(!CallDetectService.isServiceRunning(this)){
        	//setup service
            Intent serviceIntent = new Intent(this, CallDetectService.class);
            startService(serviceIntent);
        }

        TelephonyManager telMgr = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
		// A null serial is treated as no SIM, and in that case any notification extra is left
		// unhandled.
		if(telMgr.getSimSerialNumber() == null) {
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_no_sim), Toast.LENGTH_LONG).show();
			finish();
		}else if(getIntent().hasExtra("notificationId")){  
		    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		    // The default 0 is never used, as the extra is known to be present here.
		    notificationManager.cancel(getIntent().getIntExtra("notificationId", 0));
		} 
    }

    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_search_add:
                Intent dialPadIntent = new Intent(this,  DialPadActivity.class);
                startActivity(dialPadIntent);
                return true;
            case R.id.action_settings:
                Intent settingsIntent = new Intent(this,  SettingsActivity.class);
                startActivity(settingsIntent);
                return true;
            case R.id.action_about:
                Intent intent = new Intent(this,  AboutActivity.class);
                startActivity(intent);
                return true;
            case R.id.action_calllog:
                Intent logIntent = new Intent(this,  CallLogActivity.class);
                startActivity(logIntent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
    
    @Override
    public void setContentView(int layoutResID) {
    	// The super call must come first, since the toolbar can only be found once the layout is
    	// inflated; layouts without an R.id.toolbar view are left as they are.
    	super.setContentView(layoutResID);
    	
    	Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }



}
