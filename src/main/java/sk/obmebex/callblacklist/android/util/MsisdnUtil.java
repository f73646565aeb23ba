/*
 * Formats phone numbers with libphonenumber. formatInternational treats its input as digits that
 * already begin with a country code. toE164 resolves a national number using the country of the
 * current network, or the SIM's country when the network's is empty. Both return the input
 * unchanged when parsing fails.
 */
package sk.obmebex.callblacklist.android.util;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

public class MsisdnUtil {

	public static String formatInternational(String m) {
		String result = m;

		try {
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

			// The plus sign makes the parser take the leading digits as the country code, not as a
			// US national number.
			PhoneNumber phoneNumber = phoneUtil.parse("+"+m, "US");
			result = phoneUtil.format(phoneNumber, PhoneNumberFormat.INTERNATIONAL);
		} catch (Throwable e) {
			Log.e("MsisdnUtil", e.getMessage(), e);
		}

		return result;
	}

	public static String toE164(String m, Context context) {
		String homeCountry = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
		String simCountry = ((TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();

		return toE164WithCountry(m, context, homeCountry, simCountry);

	}
	
	public static String toE164WithCountry(String m, Context context, String homeCountry, String simCountry) {
		String currCountryIso = null;

		// Both codes are uppercased for the parser. When simCountry is null it receives the
		// uppercased home value instead, which changes nothing below because the home country is
		// tried first.
		if (homeCountry != null) {
			currCountryIso = homeCountry.toUpperCase();
		}
		homeCountry = currCountryIso;

		if (simCountry != null) {
			currCountryIso = simCountry.toUpperCase();
		}
		simCountry = currCountryIso;

		currCountryIso = null;

		// The network country wins when it is non-empty, otherwise the SIM country is used: home
		// "" and sim "cz" give "CZ". With neither, the number is returned as given.
		if (homeCountry != null && homeCountry.length() > 0) {
			currCountryIso = homeCountry;
		}
		else if (simCountry != null && simCountry.length() > 0) {
			currCountryIso = simCountry;
		}

		String result = m;

		if (currCountryIso != null && currCountryIso.length() > 0) {

			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			try {
				PhoneNumber phoneNumber = phoneUtil.parse(m, currCountryIso);
				result = phoneUtil.format(phoneNumber, PhoneNumberFormat.E164);
			} catch (NumberParseException e) {
				// A number that cannot be parsed is logged and returned unchanged.
				Log.e("MsisdnUtil", "NumberParseException ("+m+"):", e);
			}
		}

		return result;
	}
}
