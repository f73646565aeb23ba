/*
 * Reads two facts about a number from the phone's providers: the name it has in the contacts and
 * the date of the latest call with it. Both public methods build a filter URI with the number
 * encoded and share firstString. That helper asks for one column and returns the first row's value
 * as text, or null.
 */
package sk.obmebex.callblacklist.android.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import java.util.Date;

/**
 * Looks a number up in the phone's contacts and call log. Both providers match numbers as the
 * phone compares them, so "+421905123456" finds "0905123456".
 */
public class ContactLookup {

	/**
	 * @return the contact's name, or null when the number is not in the contacts
	 */
	public static String findContact(Context context, String phoneNumber) {
		Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		return firstString(context, uri, ContactsContract.PhoneLookup.DISPLAY_NAME, null);
	}

	/**
	 * @return the date of the latest call with the number, or null when there was none
	 */
	public static Date getLastContactDate(Context context, String phoneNumber) {
		Uri uri = Uri.withAppendedPath(CallLog.Calls.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
		String date = firstString(context, uri, CallLog.Calls.DATE, CallLog.Calls.DATE + " DESC");
		// The call log holds the date as milliseconds since the epoch, read back here as text; a
		// value that is not a number makes Long.parseLong throw NumberFormatException.
		return date != null ? new Date(Long.parseLong(date)) : null;
	}

	private static String firstString(Context context, Uri uri, String column, String sortOrder) {
		Cursor cursor = context.getContentResolver().query(uri, new String[] { column }, null, null, sortOrder);
		if (cursor == null) {
			return null;
		}
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}
}
