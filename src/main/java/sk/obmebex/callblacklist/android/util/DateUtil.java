/*
 * Converts between Date and text in the yyyy-MM-dd'T'HH:mm:ss form through one shared
 * SimpleDateFormat. parseDate logs and returns null for text that does not match.
 */
package sk.obmebex.callblacklist.android.util;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	protected static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public static Date parseDate(String dateString) {
		Date date = null;
		try {
			date = dateFormat.parse(dateString);
		} catch (ParseException e) {
			Log.e("DateUtil", e.getMessage()+" (dateString:"+dateString+")", e);
		}
		return date;
	}

	public static String formatDate(Date date) {
		return dateFormat.format(date);
	}
}
