/*
 * Base for the Robolectric tests. startHost runs before each test, and stopHost after it stops the
 * NumberService that startHost started. Helpers seed the call log and contacts through the content
 * resolver, launch screens with a number in extra "m", and check which screen was started next.
 * Other helpers press buttons of the latest dialog and read its message. Tests call idle, or
 * pressDialogButton which idles, before checking anything a posted handler does.
 */
package sk.obmebex.callblacklist.android;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;

import sk.obmebex.callblacklist.android.util.HashUtil;
import standin.NumberService;
import standin.PhoneProvider;

/**
 * The host the app runs on in tests: a phone with a SIM from Slovakia, its call log and contacts,
 * and the number service stand-in. Background tasks run at once; their results wait for the main
 * looper.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHost {

	protected static final String SIM = "8942101234567890123";
	/** The number service's name for this phone's user. */
	protected static final String USER = HashUtil.sha1(SIM);

	protected final Application context = RuntimeEnvironment.getApplication();
	protected final TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
	protected NumberService service;

	@Before
	public void startHost() throws IOException {
		// Set before each test because the screens started later send their requests through
		// AsyncTask.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneProvider.install();
		shadowOf(telephony).setSimSerialNumber(SIM);
		shadowOf(telephony).setSimCountryIso("sk");
		shadowOf(telephony).setNetworkCountryIso("sk");
		service = NumberService.start();
	}

	@After
	public void stopHost() {
		service.stop();
	}

	/**
	 * type is one of the CallLog.Calls type constants and date is in milliseconds since the epoch;
	 * name fills the cached-name column.
	 */
	protected void call(String number, String name, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	protected void contact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	/** Starts a screen as the app does, with the number in extra "m". */
	protected <T extends Activity> T start(Class<T> type, String number) {
		Intent intent = new Intent(context, type);
		// A null number leaves the extra out, for screens that take no number.
		if (number != null) {
			intent.putExtra("m", number);
		}
		// setup takes the activity through create, start, resume and visible, so its first layout
		// and start-up work are done when this returns.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Asserts the next screen the activity started, with the number in extra "m". */
	protected static Intent assertStarted(Activity activity, Class<?> type, String number) {
		// Each call removes one intent from the shadow's queue, so repeated calls check started
		// screens in order; if none is left the null intent fails with NullPointerException.
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(number, intent.getStringExtra("m"));
		return intent;
	}

	protected String string(int id) {
		return context.getString(id);
	}

	/** Presses a button of the latest dialog and lets its handler run. */
	protected static void pressDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	protected static String latestDialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Gives null once the latest dialog has been dismissed, so tests can tell a closed dialog
		// from an open one.
		return dialog.isShowing() ? shadowOf(dialog).getMessage().toString() : null;
	}
}
