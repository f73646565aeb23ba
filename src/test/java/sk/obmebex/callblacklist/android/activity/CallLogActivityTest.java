package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.service.CallDetectService;
import standin.PhoneProvider;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

	Context context = RuntimeEnvironment.getApplication();
	TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

	@Before
	public void setUp() {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		PhoneProvider.install();
		shadowOf(tm).setSimSerialNumber("8942101234567890123");
		shadowOf(tm).setSimCountryIso("sk");
		shadowOf(tm).setNetworkCountryIso("sk");
	}

	void call(String number, String name, int type, long date) {
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.CACHED_NAME, name);
		values.put(CallLog.Calls.TYPE, type);
		values.put(CallLog.Calls.DATE, date);
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}

	@Test
	public void listsRecentCalls() {
		call("0905111111", "Anna", CallLog.Calls.INCOMING_TYPE, 3000L);
		call("0905222222", null, CallLog.Calls.OUTGOING_TYPE, 2000L);
		call("0905333333", null, CallLog.Calls.MISSED_TYPE, 1000L);
		PhoneNumberCacheDbHelper.saveNumber("+421905222222", null, context);

		CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();

		LinearLayout rows = activity.contentLayout;
		assertEquals(3, rows.getChildCount());
		LinearLayout row = (LinearLayout) rows.getChildAt(0);
		assertEquals(R.drawable.ic_call_received, icon(row.getChildAt(0)));
		LinearLayout status = (LinearLayout) row.getChildAt(1);
		assertEquals("Anna", ((TextView) status.getChildAt(0)).getText().toString());
		assertEquals("0905111111", ((TextView) status.getChildAt(1)).getText().toString());
		assertEquals(R.drawable.ic_action_search, icon(row.getChildAt(2)));
		assertEquals(R.drawable.ic_action_new, icon(row.getChildAt(3)));
		row = (LinearLayout) rows.getChildAt(1);
		assertEquals(R.drawable.ic_call_made, icon(row.getChildAt(0)));
		assertEquals(R.drawable.ic_action_warning, icon(row.getChildAt(2)));
		row = (LinearLayout) rows.getChildAt(2);
		assertEquals(R.drawable.ic_call_missed, icon(row.getChildAt(0)));
		assertEquals(R.drawable.ic_action_new, icon(row.getChildAt(3)));
		assertTrue(activity.contentScrollView.isShown());
		assertEquals(CallDetectService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// search and "new" on an unknown number, warning on the cached one
		row = (LinearLayout) rows.getChildAt(0);
		row.getChildAt(2).performClick();
		assertStarted(activity, ViewPhoneNumberActivity.class, "+421905111111");
		row.getChildAt(3).performClick();
		assertStarted(activity, InsertPhoneNumberActivity.class, "+421905111111");
		((LinearLayout) rows.getChildAt(1)).getChildAt(2).performClick();
		assertStarted(activity, ViewPhoneNumberActivity.class, "+421905222222");
	}

	static void assertStarted(android.app.Activity activity, Class<?> type, String number) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(number, intent.getStringExtra("m"));
	}

	@Test
	public void withoutSimToastsAndCloses() {
		shadowOf(tm).setSimSerialNumber(null);

		CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();

		assertEquals(context.getString(R.string.error_no_sim), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownNumberAndCountFromSettings() {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("calllog_recordsCount", "2").commit();
		call("-1", null, CallLog.Calls.INCOMING_TYPE, 3000L);
		call("0905222222", null, CallLog.Calls.OUTGOING_TYPE, 2000L);
		call("0905333333", null, CallLog.Calls.MISSED_TYPE, 1000L);

		CallLogActivity activity = Robolectric.buildActivity(CallLogActivity.class).setup().get();

		assertEquals(2, activity.contentLayout.getChildCount());
		LinearLayout row = (LinearLayout) activity.contentLayout.getChildAt(0);
		assertEquals(2, row.getChildCount());
		TextView name = (TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0);
		assertEquals(context.getString(R.string.callog_unknown_number), name.getText().toString());
	}

	@Test
	public void unreadableCallLogCloses() {
		call("0905222222", null, CallLog.Calls.OUTGOING_TYPE, 2000L);
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.DATE, "yesterday");
		context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, null, null);

		assertTrue(Robolectric.buildActivity(CallLogActivity.class).setup().get().isFinishing());
	}

	static int icon(android.view.View view) {
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}
}
