/*
 * Tests the call log screen, which builds one row per call, newest first. Each row has a call-type
 * icon, a name and number column, and a search button. It ends with an add button, or with a
 * warning icon when the number is already cached. Other tests cover a missing SIM, a number the
 * log cannot show, and a call log whose dates cannot be parsed. All calls are seeded through
 * AppHost.call.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.provider.CallLog;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.service.CallDetectService;

public class CallLogActivityTest extends AppHost {

	@Test
	public void listsRecentCalls() {
		call("0905111111", "Anna", CallLog.Calls.INCOMING_TYPE, 3000L);
		call("0905222222", null, CallLog.Calls.OUTGOING_TYPE, 2000L);
		call("0905333333", null, CallLog.Calls.MISSED_TYPE, 1000L);
		// Cached in international form, yet it marks the row of the national "0905222222", so the
		// screen must convert numbers using the SIM's country before the cache lookup.
		PhoneNumberCacheDbHelper.saveNumber("+421905222222", null, context);

		CallLogActivity activity = start(CallLogActivity.class, null);

		LinearLayout rows = activity.contentLayout;
		assertEquals(3, rows.getChildCount());
		// Row children: 0 the type icon, 1 the name and number column, 2 search or warning, 3 the
		// add button.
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
		// Opening the call log also starts CallDetectService.
		assertEquals(CallDetectService.class.getName(), shadowOf(activity).getNextStartedService().getComponent().getClassName());

		// search and "new" on an unknown number, warning on the cached one
		row = (LinearLayout) rows.getChildAt(0);
		row.getChildAt(2).performClick();
		// The buttons pass the number in international form, with +421 taken from the SIM country
		// "sk".
		assertStarted(activity, ViewPhoneNumberActivity.class, "+421905111111");
		row.getChildAt(3).performClick();
		assertStarted(activity, InsertPhoneNumberActivity.class, "+421905111111");
		((LinearLayout) rows.getChildAt(1)).getChildAt(2).performClick();
		assertStarted(activity, ViewPhoneNumberActivity.class, "+421905222222");
	}

	@Test
	public void withoutSimToastsAndCloses() {
		shadowOf(telephony).setSimSerialNumber(null);

		CallLogActivity activity = start(CallLogActivity.class, null);

		assertEquals(string(R.string.error_no_sim), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unknownNumberGetsNoButtons() {
		// A number of "-1" gets the unknown-number text and only two children, the icon and the
		// text column, with no buttons.
		call("-1", null, CallLog.Calls.INCOMING_TYPE, 3000L);

		CallLogActivity activity = start(CallLogActivity.class, null);

		LinearLayout row = (LinearLayout) activity.contentLayout.getChildAt(0);
		assertEquals(2, row.getChildCount());
		TextView name = (TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(0);
		assertEquals(string(R.string.callog_unknown_number), name.getText().toString());
	}

	@Test
	public void unreadableCallLogCloses() {
		call("0905222222", null, CallLog.Calls.OUTGOING_TYPE, 2000L);
		ContentValues values = new ContentValues();
		values.put(CallLog.Calls.DATE, "yesterday");
		// Overwrites every row's date with text that cannot be parsed as milliseconds; the screen
		// then finishes instead of showing a partial list.
		context.getContentResolver().update(CallLog.Calls.CONTENT_URI, values, null, null);

		assertTrue(start(CallLogActivity.class, null).isFinishing());
	}

	static int icon(android.view.View view) {
		// Reads which drawable resource the image view's picture was created from.
		return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
	}
}
