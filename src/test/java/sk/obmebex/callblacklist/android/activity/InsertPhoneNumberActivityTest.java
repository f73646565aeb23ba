/*
 * Tests the add-number screen, which sends the number from extra "m" to NumberService on start. A
 * new number opens the number's screen with "pa" set to "added", and an already listed one with
 * "updated". A number in the contacts first asks for confirmation. A form error shows in a dialog
 * that closes the screen once it is answered, and a service failure toasts and finishes.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;

public class InsertPhoneNumberActivityTest extends AppHost {

	@Test
	public void addsNumbersAndOpensTheirScreen() {
		// Listed by another user, so adding it again makes this phone's user the second voter.
		service.list("421905444444", "someone");

		InsertPhoneNumberActivity added = start(InsertPhoneNumberActivity.class, "+421905333333");
		assertEquals("added", assertStarted(added, ViewPhoneNumberActivity.class, "+421905333333").getStringExtra("pa"));
		InsertPhoneNumberActivity updated = start(InsertPhoneNumberActivity.class, "+421905444444");
		assertEquals("updated", assertStarted(updated, ViewPhoneNumberActivity.class, "+421905444444").getStringExtra("pa"));
		// The service keys numbers without the leading "+".
		assertTrue(service.get("421905333333").voters.contains(USER));
		assertEquals(2, service.get("421905444444").voters.size());
	}

	@Test
	public void contactAsksFirst() {
		contact("Anna", "0905111111");
		contact("Boris", "0905222222");
		InsertPhoneNumberActivity yes = start(InsertPhoneNumberActivity.class, "+421905111111");
		assertEquals(string(R.string.insertnumber_numberInContacts), latestDialogMessage());
		// Nothing has reached the service while the confirmation dialog is open.
		assertNull(service.get("421905111111"));

		pressDialogButton(DialogInterface.BUTTON_POSITIVE);

		assertTrue(yes.isFinishing());
		assertEquals("added", assertStarted(yes, ViewPhoneNumberActivity.class, "+421905111111").getStringExtra("pa"));

		InsertPhoneNumberActivity no = start(InsertPhoneNumberActivity.class, "+421905222222");
		pressDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(no.isFinishing());
		assertNull(service.get("421905222222"));

		// a form error waits for the screen, which closes once it is answered
		contact("Carl", "+12");
		// The service refuses "+12" as an invalid number, so confirming leads to a form-error
		// dialog while the screen stays open.
		InsertPhoneNumberActivity refused = start(InsertPhoneNumberActivity.class, "+12");
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals(string(R.string.fe_invalidMsisdn) + "\n", latestDialogMessage());
		assertFalse(refused.isFinishing());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(refused.isFinishing());
	}

	@Test
	public void invalidNumberShowsTheFormError() {
		InsertPhoneNumberActivity activity = start(InsertPhoneNumberActivity.class, "+12");

		assertEquals(string(R.string.fe_invalidMsisdn) + "\n", latestDialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void serviceErrorClosesTheScreen() {
		// With the service out of service the request fails, and the screen toasts the
		// request-failed text.
		service.setOutOfService(true);

		InsertPhoneNumberActivity activity = start(InsertPhoneNumberActivity.class, "+421905333333");

		assertEquals(string(R.string.error_request), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}
}
