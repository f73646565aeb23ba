/*
 * Reacts to phone state changes on behalf of a CallBlacklistWarner. When the phone goes idle it
 * dismisses any open warning dialog. When it rings, it checks the user's preferences and contacts,
 * then starts a server lookup and, if the number is already cached, shows the warning at once from
 * cached data. Off-hook states are ignored.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.ContactLookup;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

class CallStateListener extends PhoneStateListener {
    final CallBlacklistWarner warner;

    CallStateListener(CallBlacklistWarner warner) {
        this.warner = warner;
    }

    public void onCallStateChanged (int state, String incomingNumber) {
        // Null or empty numbers are ignored; idle comes without a number and needs none.
        if (state != TelephonyManager.CALL_STATE_IDLE && (incomingNumber == null || incomingNumber.length() <= 0)) {
            return;
        }

        switch (state) {
            case TelephonyManager.CALL_STATE_IDLE:
                if (this.warner.dialog != null && this.warner.dialog.isShowing())
                    this.warner.dialog.dismiss();
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                        this.warner.context);
                // Incoming warnings default to on, and skipping known contacts defaults to on.
                boolean forIncomingCalls = prefs.getBoolean("warning_forIncomingCalls", true);
                boolean ignoreForMyContacts = prefs.getBoolean("ignore_forMyContacts", true);

                // The normalised E.164 form is what the cache and server lookup use.
                String phoneNumber = MsisdnUtil.toE164(incomingNumber,
                        this.warner.context);

                // contacts are looked up by the number as received
                if ((forIncomingCalls) &&
                        (!ignoreForMyContacts ||
                                (ignoreForMyContacts && ContactLookup.findContact(this.warner.context,
                                        incomingNumber) ==
                                        null))) {
                    // The cached flag goes to the task as a string so it can tell whether a dialog
                    // is already showing.
                    boolean isNumberCached = PhoneNumberCacheDbHelper.isNumberCached(
                            phoneNumber, this.warner.context);

                    // The lookup starts even for cached numbers so the cached headline can be
                    // refreshed from the server.
                    new NumberLookupTask(warner).execute(
                            new String[] { phoneNumber, String.valueOf(isNumberCached) });
                    // Cached numbers get the warning immediately; uncached ones wait for
                    // NumberLookupTask to decide.
                    if (isNumberCached) {
                        String voteKey = PhoneNumberCacheDbHelper.getVoteKey(phoneNumber,
                                this.warner.context);

                        String description = PhoneNumberCacheDbHelper.getHeadline(phoneNumber,
                                this.warner.context);

                        this.warner.showWarningDialog(phoneNumber, voteKey, description);
                    }
                }
        }
    }
}
