/*
 * Tests the screen for writing a reason about a listed number. The user can send a text, a
 * last-contact date from a date picker, or both, through the send button or the menu item. open
 * lists NUMBER with this phone's user as voter before starting the screen. The tests cover
 * trimming the text, sending and clearing the date, the local check for an empty form, the
 * service's form errors, and a service failure closing the screen.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.view.ViewGroup;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Arrays;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;
import standin.NumberService;

public class InsertReasonActivityTest extends AppHost {

	static final String NUMBER = "+421905111111";

	InsertReasonActivity open() {
		service.list("421905111111", USER);
		return start(InsertReasonActivity.class, NUMBER);
	}

	static void send(InsertReasonActivity activity) {
		((ViewGroup) activity.reasonEditText.getParent()).getChildAt(2).performClick();
		idle();
	}

	DatePickerDialog pickDate(InsertReasonActivity activity) {
		activity.lastContactEditText.performClick();
		idle();
		// The picker is a DialogFragment tagged "datePicker" that only appears after idle.
		return (DatePickerDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("datePicker")).getDialog();
	}

	@Test
	public void sendsAReasonAndOpensTheNumber() {
		InsertReasonActivity activity = open();
		activity.reasonEditText.setText("Calls at night ");

		// The text has a trailing space, which is gone in what the service stores.
		send(activity);

		assertStarted(activity, ViewPhoneNumberActivity.class, NUMBER);
		NumberService.Reason reason = service.get("421905111111").reasons.get(0);
		assertEquals("Calls at night", reason.text);
		// With no date picked the reason carries no called date.
		assertNull(reason.called);
	}

	@Test
	public void eachScreenSendsItsOwnReason() {
		InsertReasonActivity first = open();
		service.list("421905222222", USER);
		// A second screen opens after the first; the text goes into the first one, and that
		// screen's menu item must send it for its own number, not the one opened last.
		start(InsertReasonActivity.class, "+421905222222");
		((EditText) first.findViewById(R.id.reasonEditText)).setText("Calls at night");

		shadowOf(first).clickMenuItem(R.id.action_insert_reason);
		idle();

		assertEquals(1, service.get("421905111111").reasons.size());
		assertEquals("Calls at night", service.get("421905111111").reasons.get(0).text);
	}

	@Test
	public void datePickerSetsAndClearsTheDate() {
		InsertReasonActivity activity = open();
		DatePickerDialog dialog = pickDate(activity);
		dialog.updateDate(2026, 0, 5);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// The field shows the chosen day in the device's date format.
		assertEquals(DateFormat.getDateFormat(activity).format(activity.lastContactCalendar.getTime()), activity.lastContactEditText.getText().toString());

		send(activity);

		assertEquals("20260105", new SimpleDateFormat("yyyyMMdd").format(service.get("421905111111").reasons.get(0).called));
		// The neutral button clears the chosen date and empties the field.
		pickDate(activity).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		idle();
		assertEquals("", activity.lastContactEditText.getText().toString());
	}

	@Test
	public void bothEmptyWarnsWithoutSending() {
		InsertReasonActivity activity = open();

		// No idle here: the empty-form warning appears at once, without a request to the service.
		shadowOf(activity).clickMenuItem(R.id.action_insert_reason);

		assertEquals(string(R.string.fe_reqReasonOrDate), latestDialogMessage());
		assertTrue(service.get("421905111111").reasons.isEmpty());
	}

	@Test
	public void refusedInputShowsTheFormErrors() {
		InsertReasonActivity activity = open();
		// One character over the service's limit together with a date in the future gives two form
		// errors, one per line, in this order.
		char[] text = new char[NumberService.REASON_LENGTH + 1];
		Arrays.fill(text, 'x');
		activity.reasonEditText.setText(new String(text));
		DatePickerDialog dialog = pickDate(activity);
		dialog.updateDate(2100, 0, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();

		send(activity);

		assertEquals(string(R.string.fe_reasonTooLong) + "\n" + string(R.string.fe_dlcInFuture) + "\n", latestDialogMessage());
		assertFalse(activity.isFinishing());
		assertTrue(service.get("421905111111").reasons.isEmpty());
	}

	@Test
	public void serviceErrorClosesTheScreen() {
		InsertReasonActivity activity = open();
		activity.reasonEditText.setText("Calls at night");
		service.setOutOfService(true);

		send(activity);

		assertEquals(string(R.string.error_request), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
