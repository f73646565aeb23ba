/*
 * Settings screen that reuses MainActivity, shows the activity_settings layout and the settings
 * menu, and closes itself from the action bar's back arrow.
 */
package sk.obmebex.callblacklist.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import sk.obmebex.callblacklist.android.R;

public class SettingsActivity extends MainActivity {

	public SettingsActivity(){
		super();
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //display back button
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings_menu, menu);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// android.R.id.home is the up arrow turned on in onCreate; finishing returns to the screen
		// that opened settings.
		case android.R.id.home:
	        finish(); //this activity
	        return true;
	    default:
			return super.onOptionsItemSelected(item);
		}
	}
	
}
