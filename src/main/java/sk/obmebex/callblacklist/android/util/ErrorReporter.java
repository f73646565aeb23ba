/*
 * Shows the generic request-failed text as a long toast; reportError does exactly what report
 * does.
 */
package sk.obmebex.callblacklist.android.util;

import android.content.Context;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;

/**
 * Tells the user that a request to the number service failed.
 */
public class ErrorReporter {

	public static void report(Context context) {
		Toast.makeText(context, context.getResources().getString(R.string.error_request), Toast.LENGTH_LONG).show();
	}

	public static void reportError(Context context) {
		report(context);
	}
}
