/*
 * Tests the settings screen and what it changes. It checks the preference defaults and the
 * record-count summary, and that a change is stored in the default shared preferences. It also
 * checks that the call log honours the chosen count and that menus open each screen. choose calls
 * the preference's change listener and stores the value only when the listener accepts it.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.CallLog;

import org.junit.Test;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;

public class SettingsActivityTest extends AppHost {

	static PreferenceFragment settings(SettingsActivity activity) {
		// The preferences live in the fragment with id settingsFragment, held by the platform
		// fragment manager.
		return (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.settingsFragment);
	}

	static void choose(ListPreference preference, String value) {
		// as the list's dialog does on a choice
		if (preference.getOnPreferenceChangeListener().onPreferenceChange(preference, value)) {
			preference.setValue(value);
		}
	}

	@Test
	public void settingsHoldTheDefaultsAndTheirSummary() {
		PreferenceFragment settings = settings(start(SettingsActivity.class, null));

		assertTrue(((CheckBoxPreference) settings.findPreference("warning_forIncomingCalls")).isChecked());
		assertFalse(((CheckBoxPreference) settings.findPreference("warning_forOutgoingCalls")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("ignore_forMyContacts")).isChecked());
		assertTrue(((CheckBoxPreference) settings.findPreference("warning_showNotifications")).isChecked());
		ListPreference count = (ListPreference) settings.findPreference("calllog_recordsCount");
		assertEquals("30 calls", count.getSummary().toString());

		choose(count, "50");
		assertEquals("50 calls", count.getSummary().toString());
		((CheckBoxPreference) settings.findPreference("warning_forIncomingCalls")).setChecked(false);
		assertFalse(PreferenceManager.getDefaultSharedPreferences(context).getBoolean("warning_forIncomingCalls", true));
	}

	@Test
	public void callLogListsAsManyCallsAsSet() {
		// Twelve calls with distinct numbers and dates; with the count set to "10" only ten rows
		// are built.
		for (int i = 0; i < 12; i++) {
			call("09051000" + (10 + i), null, CallLog.Calls.INCOMING_TYPE, 1000L * i);
		}
		choose((ListPreference) settings(start(SettingsActivity.class, null)).findPreference("calllog_recordsCount"), "10");

		assertEquals(10, start(CallLogActivity.class, null).contentLayout.getChildCount());
	}

	@Test
	public void menuOpensTheScreens() {
		CallLogActivity callLog = start(CallLogActivity.class, null);

		shadowOf(callLog).clickMenuItem(R.id.action_search_add);
		// The search screen is started with no number extra.
		assertStarted(callLog, DialPadActivity.class, null);
		shadowOf(callLog).clickMenuItem(R.id.action_settings);
		assertStarted(callLog, SettingsActivity.class, null);
		shadowOf(callLog).clickMenuItem(R.id.action_about);
		assertStarted(callLog, AboutActivity.class, null);
		DialPadActivity dialPad = start(DialPadActivity.class, null);
		// The dial pad's own menu leads back to the call log.
		shadowOf(dialPad).clickMenuItem(R.id.action_calllog);
		assertStarted(dialPad, CallLogActivity.class, null);
	}
}
