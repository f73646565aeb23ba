/*
 * Looks up one number on the blacklist server off the main thread and acts on the reply. The
 * caller passes the number and a "true"/"false" cached flag; doInBackground stores the flag and
 * fetches the reply, and onPostExecute parses it on the main thread.
 */
package sk.obmebex.callblacklist.android.service;

import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

class NumberLookupTask extends AsyncTask {
    final CallBlacklistWarner warner;

    /**
     * The cached flag from params[1].
     */
    protected boolean isNumberCached = false;

    protected Object doInBackground(Object... values) {
        return lookupNumber((String[])values);
    }

    protected void onPostExecute(Object result) {
        handleResponse((String)result);
    }

    NumberLookupTask(CallBlacklistWarner warner) {
        this.warner = warner;
    }

    protected String lookupNumber (String... params) {
        // params[0] is the number, params[1] the cached flag as text.
        String phoneNumber = MsisdnUtil.toE164(params[0], this.warner.context);
        this.isNumberCached = Boolean.parseBoolean(params[1]);
        return new CallBlacklistClient(this.warner.context)
                .viewPhoneNumber(phoneNumber, false, true);
    }

    protected void handleResponse (String result) {
        JSONObject root = null;
        try {
            root = new JSONObject(result);
        } catch (Throwable error) {
            Log.e("CallHelper", error.getMessage(), error);
            // Errors are reported only for uncached numbers, because a cached number already got
            // its warning.
            if (!isNumberCached) {
                ErrorReporter.report(this.warner.context);
            }
        }

        try {
            if (root != null) {

                if (root.has("pn")) {
                    // 'pn' object
                    JSONObject numberJSON = root.getJSONObject("pn");

                    // A number counts as blacklisted only with at least one vote; a missing
                    // "votes" field throws and ends in the log below.
                    if (numberJSON != null &&
                        numberJSON.getInt("votes") > 0) {
                        // The number from the reply is used from here on, not the one that was
                        // looked up.
                        String phoneNumber = numberJSON.getString("msisdn");
                        String voteKey = numberJSON.has("voteKey") ?
                                                            numberJSON.getString("voteKey"): null;
                        String description = numberJSON.has("headline") ?
                                                                numberJSON.getString("headline") : null;

                        // Cached numbers already showed a dialog, so a second one is skipped.
                        if (!isNumberCached) {
                            this.warner.showWarningDialog(phoneNumber, voteKey, description);
                        }

                        // The headline is refreshed in the cache whether or not a dialog was shown
                        // here.
                        PhoneNumberCacheDbHelper.updateHeadline(phoneNumber, description,
                                this.warner.context);
                    }
                }
            }
        } catch (Throwable error) {
            Log.e("CallHelper", error.getMessage(), error);
        }
    }
}
