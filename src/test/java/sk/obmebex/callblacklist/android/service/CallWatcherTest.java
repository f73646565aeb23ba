/*
 * Tests how CallDetectService reacts to calls. A listed number that rings, or one that is dialed,
 * gets a warning dialog and a notification with search and vote actions, and preferences and
 * contacts are respected. Setup lists two numbers with the number service and gives only one of
 * them a reason, then starts the service. Each test changes the phone state through the telephony
 * shadow or sends an outgoing-call broadcast, then calls idle() so queued work finishes. It then
 * checks the dialog on screen, the notification actions, the toasts and the cached vote key.
 */
package sk.obmebex.callblacklist.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.activity.InsertReasonActivity;
import sk.obmebex.callblacklist.android.activity.ViewPhoneNumberActivity;
import sk.obmebex.callblacklist.android.activity.VotePhoneNumberActivity;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;

public class CallWatcherTest extends AppHost {

	NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

	@Before
	public void startWatcher() {
		// 421905111111 gets a reason, "Robocall", so it has a headline, while 421905222222 is
		// listed with no reason; the tests ring the local 0905 forms of these numbers.
		service.list("421905111111", "someone");
		service.reason("421905111111", "someone", "Robocall", null);
		service.list("421905222222", "someone");
		// The watcher has to be running before any call state changes, because only startsAtBoot
		// starts it any other way.
		Robolectric.buildService(CallDetectService.class).create().startCommand(0, 1);
	}

	void ring(String number) {
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, number);
		// Lets the queued lookup work finish before the caller checks the dialog or notification.
		idle();
	}

	void dial(String number) {
		context.sendBroadcast(new Intent("android.intent.action.NEW_OUTGOING_CALL").putExtra(Intent.EXTRA_PHONE_NUMBER, number));
		idle();
	}

	void set(String key, boolean value) {
		// commit() writes at once, so the next ring or dial already sees the new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
	}

	static AlertDialog warning() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The latest dialog is still returned after it has been dismissed, so filtering on
		// isShowing makes null mean that no warning is on screen now.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	static String reason(AlertDialog dialog) {
		return ((TextView) dialog.findViewById(R.id.warningDialogReason)).getText().toString();
	}

	List<Notification.Action> actions() {
		// Reads the notification posted with id 0; a test that expects no notification checks
		// getAllNotifications instead.
		return Arrays.asList(shadowOf(notifications).getNotification(0).actions);
	}

	static Intent intentOf(PendingIntent pendingIntent) {
		Intent[] intents = shadowOf(pendingIntent).getSavedIntents();
		// The last saved intent is the one the action would start.
		return intents[intents.length - 1];
	}

	@Test
	public void ringingFromAListedNumberWarns() {
		ring("0905111111");

		AlertDialog dialog = warning();
		assertEquals(string(R.string.popup_warning_header), shadowOf(dialog).getTitle().toString());
		// The headline is shown wrapped in quotes.
		assertEquals("\"Robocall\"", reason(dialog));
		assertEquals(string(R.string.popup_button_vote), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
		assertEquals(string(R.string.button_close), dialog.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		assertEquals(string(R.string.notif_action_search), actions().get(0).title.toString());
		assertEquals(string(R.string.notif_action_vote), actions().get(1).title.toString());
		// The test user has not voted on this number, so a vote key of "n" plus the digits is
		// cached for it.
		assertEquals("n421905111111", PhoneNumberCacheDbHelper.getVoteKey("421905111111", context));

		// Returning to the idle state has to close the warning by itself.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_IDLE);
		assertFalse(dialog.isShowing());

		// a second number without a headline
		ring("0905222222");
		// A number without a headline shows a dialog that has no reason view at all.
		assertNull(warning().findViewById(R.id.warningDialogReason));
	}

	@Test
	public void cachedNumberWarnsAtOnceAndOnlyOnce() {
		// Puts the number in the local cache first, with a headline that differs from the
		// service's.
		PhoneNumberCacheDbHelper.saveNumber("+421905111111", "n421905111111", context);
		PhoneNumberCacheDbHelper.updateHeadline("+421905111111", "Old headline", context);

		// No idle() call yet: the cached headline has to appear before any answer comes back.
		shadowOf(telephony).setCallState(TelephonyManager.CALL_STATE_RINGING, "0905111111");
		assertEquals("\"Old headline\"", reason(warning()));
		idle();

		// After the fresh answer arrives, the cache holds the service's headline, yet only the one
		// dialog was ever shown.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
		assertEquals("Robocall", PhoneNumberCacheDbHelper.getHeadline("421905111111", context));
	}

	@Test
	public void nothingForContactsUnlistedNumbersOrWhenOff() {
		// Contacts are skipped by default, an unlisted number gives nothing, and switching
		// incoming warnings off silences a listed number; none of the three rings may leave a
		// warning.
		contact("Anna", "0905111111");
		ring("0905111111");
		ring("0905999999");
		set("warning_forIncomingCalls", false);
		ring("0905222222");
		assertNull(warning());

		set("warning_forIncomingCalls", true);
		set("ignore_forMyContacts", false);
		// Once ignore_forMyContacts is off, the contact's listed number warns again.
		ring("0905111111");
		assertEquals("\"Robocall\"", reason(warning()));
	}

	@Test
	public void dialingWarnsOnlyWhenEnabled() {
		// Warnings for outgoing calls are off by default.
		dial("0905111111");
		assertNull(warning());

		set("warning_forOutgoingCalls", true);
		dial("0905111111");
		assertEquals("\"Robocall\"", reason(warning()));
		dial("0905222222");
		// Both listed numbers warn when dialed, so two dialogs in total.
		assertEquals(2, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void notificationActions() {
		ring("0905111111");

		// search opens the number and cancels the notification
		ViewPhoneNumberActivity view = Robolectric.buildActivity(ViewPhoneNumberActivity.class, intentOf(actions().get(0).actionIntent)).setup().get();
		// The search action passes the digits in the extra "m", and opening it removes the
		// notification.
		assertEquals("421905111111", view.getIntent().getStringExtra("m"));
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

		// vote sends the vote
		ring("0905111111");
		Robolectric.buildActivity(VotePhoneNumberActivity.class, intentOf(actions().get(1).actionIntent)).setup();
		assertEquals(string(R.string.popup_toast_vote_sent), ShadowToast.getTextOfLatestToast());
		// The vote adds the test user to the number's voters, so the cached vote key is cleared.
		assertTrue(service.get("421905111111").voters.contains(USER));
		assertNull(PhoneNumberCacheDbHelper.getVoteKey("421905111111", context));

		// without a vote key: add a reason, dated today
		ring("0905111111");
		// With no vote key left, the second action becomes "insert reason" and is prefilled with
		// today's date.
		assertEquals(string(R.string.notif_action_insert_reason), actions().get(1).title.toString());
		Intent reason = intentOf(actions().get(1).actionIntent);
		assertEquals(InsertReasonActivity.class.getName(), reason.getComponent().getClassName());
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH), reason.getIntExtra("dateLastContactDay", 0));
	}

	@Test
	public void noNotificationWhenOff() {
		set("warning_showNotifications", false);

		ring("0905111111");

		assertTrue(warning().isShowing());
		assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
	}

	@Test
	public void voteFromTheWarning() {
		ring("0905111111");

		// The dialog's negative button is the vote button, as checked in
		// ringingFromAListedNumberWarns.
		warning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();

		assertNull(warning());
		assertTrue(service.get("421905111111").voters.contains(USER));
		assertEquals(string(R.string.popup_toast_vote_sent), ShadowToast.getTextOfLatestToast());
		assertNull(PhoneNumberCacheDbHelper.getVoteKey("421905111111", context));
		assertEquals(string(R.string.notif_action_insert_reason), actions().get(1).title.toString());
	}

	@Test
	public void refusedOrFailedVoteFromTheWarning() {
		ring("0905111111");
		// Adding the user as a voter first makes the service refuse the vote as already voted. The
		// refusal is shown as a dialog message ending in a newline, and the vote key stays cached.
		service.get("421905111111").voters.add(USER);
		warning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(string(R.string.fe_alreadyVoted) + "\n", latestDialogMessage());
		assertEquals("n421905111111", PhoneNumberCacheDbHelper.getVoteKey("421905111111", context));

		ring("0905111111");
		// With the service down, the vote ends in the generic request error toast.
		service.setOutOfService(true);
		warning().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(string(R.string.error_request), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void startsAtBoot() {
		context.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		idle();

		// The boot broadcast has to start the watcher service.
		assertEquals(CallDetectService.class.getName(), shadowOf(context).getNextStartedService().getComponent().getClassName());
	}
}
