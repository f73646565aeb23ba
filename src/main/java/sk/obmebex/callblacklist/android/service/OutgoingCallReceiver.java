/*
 * Receives outgoing-call broadcasts for a CallBlacklistWarner and applies the same checks as the
 * ringing path. It reads the dialled number from the broadcast, skips it if outgoing warnings are
 * off or it belongs to a contact, starts a server lookup, and shows a warning at once from the
 * cache when the number is already cached.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.ContactLookup;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

public class OutgoingCallReceiver extends BroadcastReceiver {

    final CallBlacklistWarner warner;

    public OutgoingCallReceiver(CallBlacklistWarner warner) {
        this.warner = warner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        // Unlike incoming calls, outgoing warnings default to off.
        boolean forOutgoingCalls = prefs.getBoolean("warning_forOutgoingCalls", false);
        boolean ignoreForMyContacts = prefs.getBoolean("ignore_forMyContacts", true);

        String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
        // Broadcasts with no or an empty number are ignored.
        if (outgoingNumber != null && outgoingNumber.length() > 0) {

            String phoneNumber = MsisdnUtil.toE164(outgoingNumber, context);

            // contacts are looked up by the number as dialled
            if ((forOutgoingCalls) && (!ignoreForMyContacts ||
                            (ignoreForMyContacts && ContactLookup.findContact(context, outgoingNumber) == null))) {

                // Whether the number is cached decides both the immediate dialog below and the
                // lookup task's behaviour.
                boolean isNumberCached = PhoneNumberCacheDbHelper.isNumberCached(phoneNumber,
                        context);

                // The lookup runs for cached numbers too, so the cached headline gets refreshed.
                new NumberLookupTask(warner).execute(new String[] { phoneNumber, String.valueOf(isNumberCached) });
                if (isNumberCached) {
                    String voteKey = PhoneNumberCacheDbHelper.getVoteKey(phoneNumber, context);
                    String description = PhoneNumberCacheDbHelper.getHeadline(phoneNumber, context);

                    warner.showWarningDialog(phoneNumber, voteKey, description);
                }
            }
        }
    }
}
