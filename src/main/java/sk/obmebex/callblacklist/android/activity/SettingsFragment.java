/*
 * Loads the preference screen from XML and keeps the summary of "calllog_recordsCount" up to date
 * through a single static PreferenceSummaryListener shared by all instances. canShowPreferences
 * always returns true, so the preferences are always loaded.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;

import sk.obmebex.callblacklist.android.R;

public class SettingsFragment extends PreferenceFragment {
	
	private static Preference.OnPreferenceChangeListener changeListener = new PreferenceSummaryListener();
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPreferences();
    }
	
	private void initPreferences(){
		if (canShowPreferences(getActivity())){
			addPreferencesFromResource(R.xml.preferences);
			bindPreferenceSummary(findPreference("calllog_recordsCount"));
		}
	}
	
	private static boolean canShowPreferences(Context context) {
		return true;
	}
	
	private static void bindPreferenceSummary(Preference preference) {
		preference.setOnPreferenceChangeListener(changeListener);

		// Calls the listener once with the stored value (or "" if none), so the summary shows
		// before the user changes anything.
		changeListener.onPreferenceChange(preference, PreferenceManager.getDefaultSharedPreferences(preference.getContext()).getString(preference.getKey(), ""));
	}
	
}
