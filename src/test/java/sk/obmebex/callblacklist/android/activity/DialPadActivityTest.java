/*
 * Drives the dial pad. The key buttons append digits, and backspace removes one character or, on a
 * long press, everything but the leading "+". The country spinner follows the longest calling code
 * that the typed number starts with. Other tests fill the number from dial and call intents or
 * from the SIM's country, and check that choosing a country writes its prefix. Look-up and add go
 * out as intents with the number in extra "m".
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;

public class DialPadActivityTest extends AppHost {

	static final int[] KEYS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
			R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };

	static void type(DialPadActivity activity, String digits) {
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns a character into its key index, so only the digits 0 to 9 may
			// appear in digits.
			activity.findViewById(KEYS[digit - '0']).performClick();
		}
	}

	static String number(DialPadActivity activity) {
		return activity.phoneNumberEdit.getText().toString();
	}

	static String country(DialPadActivity activity) {
		Spinner spinner = (Spinner) activity.findViewById(R.id.country);
		// The spinner's first child view shows the text of the selected entry.
		return ((TextView) spinner.getChildAt(0)).getText().toString();
	}

	DialPadActivity dial(String action, String uri) {
		Intent intent = new Intent(action, Uri.parse(uri)).setClass(context, DialPadActivity.class);
		return Robolectric.buildActivity(DialPadActivity.class, intent).setup().get();
	}

	@Test
	public void typesANumberAndLooksItUp() {
		DialPadActivity activity = start(DialPadActivity.class, null);
		// With no dialed number the field starts with the calling code of the SIM country.
		assertEquals("+421", number(activity));
		assertEquals("Slovakia +421", country(activity));

		type(activity, "9051234567");
		View backspace = activity.findViewById(R.id.buttonBackspace);
		// Ten digits typed after +421 and one erased leave "+421905123456".
		backspace.performClick();
		assertEquals("+421905123456", number(activity));

		// Reaches the look-up and add buttons by going up two parents from the number field and
		// taking its fourth child.
		ViewGroup buttons = (ViewGroup) ((ViewGroup) activity.phoneNumberEdit.getParent().getParent()).getChildAt(3);
		buttons.getChildAt(0).performClick();
		assertStarted(activity, ViewPhoneNumberActivity.class, "+421905123456");

		// A long press leaves only "+", and with no code left the spinner falls back to its
		// placeholder entry.
		backspace.performLongClick();
		assertEquals("+", number(activity));
		assertEquals(string(R.string.spinner_country), country(activity));
		type(activity, "33612345678");
		assertEquals("France +33", country(activity));
		buttons.getChildAt(1).performClick();
		assertStarted(activity, InsertPhoneNumberActivity.class, "+33612345678");
	}

	@Test
	public void backspaceKeepsTheFirstCharacter() {
		DialPadActivity activity = start(DialPadActivity.class, null);
		activity.findViewById(R.id.buttonBackspace).performLongClick();

		activity.findViewById(R.id.buttonBackspace).performClick();

		assertEquals("+", number(activity));
	}

	@Test
	public void longestPrefixWins() {
		DialPadActivity activity = start(DialPadActivity.class, null);
		activity.findViewById(R.id.buttonBackspace).performLongClick();

		type(activity, "1264");
		assertEquals("Anguilla +1264", country(activity));
		// Erasing the 4 leaves +126, which no longer matches +1264, so only the +1 entries match.
		activity.findViewById(R.id.buttonBackspace).performClick();
		// equal prefixes: the first entry
		assertEquals("Canada +1", country(activity));
	}

	@Test
	public void choosingACountrySetsItsPrefix() {
		DialPadActivity activity = start(DialPadActivity.class, null);
		Spinner spinner = (Spinner) activity.findViewById(R.id.country);
		List<String> countries = Arrays.asList(context.getResources().getStringArray(R.array.countries_array));

		for (String choice : new String[] { "Czechia +420", "Austria +43" }) {
			// idle lets the selection listener run before the field is read.
			spinner.setSelection(countries.indexOf(choice));
			idle();
			assertEquals(choice.substring(choice.indexOf('+')), number(activity));
		}
	}

	@Test
	public void dialIntentsPrefillTheNumber() {
		// %2B and %20 decode to "+" and spaces; the spaces are dropped from the number, and
		// dialedNumber is left null afterwards.
		DialPadActivity dialed = dial(Intent.ACTION_DIAL, "tel:%2B421%20905%20123%20456");
		assertEquals("+421905123456", number(dialed));
		assertEquals("Slovakia +421", country(dialed));
		assertNull(dialed.dialedNumber);

		assertEquals("+447700900123", number(dial(Intent.ACTION_CALL, "tel:+447700900123")));
		// a national number takes the country's code
		DialPadActivity national = dial(Intent.ACTION_DIAL, "tel:0905123456");
		assertEquals("+421905123456", number(national));
		assertEquals("Slovakia +421", country(national));
		// other actions get the SIM's prefix
		assertEquals("+421", number(dial(Intent.ACTION_VIEW, "tel:+447700900123")));
	}

	@Test
	public void simCountryGivesItsPrefix() {
		// Each pair is a SIM country ISO code and the spinner entry it must select; the expected
		// field text is that entry's part from "+" on.
		for (String[] sim : new String[][] { { "au", "Australia +61" }, { "az", "Azerbaijan +994" },
				{ "cy", "Cyprus +357" }, { "pf", "French Polynesia +689" } }) {
			shadowOf(telephony).setSimCountryIso(sim[0]);
			DialPadActivity activity = start(DialPadActivity.class, null);
			assertEquals(sim[1].substring(sim[1].indexOf('+')), number(activity));
			assertEquals(sim[1], country(activity));
		}
	}
}
