/*
 * Sends one vote to the blacklist server off the main thread and tells the user the outcome.
 * sendVote stores the key and returns the raw reply; showResult parses it on the main thread. A
 * reply with "e" is reported as an error. A reply with "fe" shows formatted reasons in a dialog.
 * Otherwise a positive "result" shows a toast and clears the key in the cache, and every other
 * case is reported.
 */
package sk.obmebex.callblacklist.android.service;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONObject;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

class VoteTask extends AsyncTask
{
    final CallBlacklistWarner warner;
    protected String voteKey;

    protected Object doInBackground (Object[] values){
        return sendVote((String[])values);
    }

    protected void onPostExecute (Object result) {
        showResult((String)result);
    }

    VoteTask(CallBlacklistWarner warner) {
        this.warner = warner;
    }

    protected String sendVote (String... args)
    {
        // Kept so showResult can clear this key in the cache after a successful vote.
        this.voteKey = args[0];
        return new CallBlacklistClient(this.warner.context).vote(args[0]);
    }

    protected void showResult (String result)
    {
        JSONObject root = null;
        try {
            root =  new JSONObject(result);
            if (root == null) {
                return;
            }
        }
        catch (Throwable error) {
            // Unparseable replies are logged and reported, and nothing is shown.
            Log.e("CallHelper", error.getMessage(), error);
            ErrorReporter.report(this.warner.context);
            return;
        }

        try {
            if (root.has("e")) {
                ErrorReporter.report(this.warner.context);
                return;
            }

            JSONObject feObj = root.optJSONObject("fe");
            if (feObj != null) {
                // The "m" array holds the reasons, turned into readable text using this app's
                // resources.
                String message = ReasonFormatter.formatReasons(feObj.optJSONArray("m"),
                        this.warner.context.getResources(), this.warner.context.getPackageName());

                new AlertDialog.Builder(this.warner.context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new OkClickListener(this))
                        .show();
            } else {
                if (root.has("result")) {
                    // Only a positive result counts as success; zero, a negative value or a
                    // missing field is reported as an error.
                    if (root.getLong("result") > 0L) {
                        Toast.makeText(this.warner.context, this.warner.context.getResources()
                                        .getString(R.string.popup_toast_vote_sent), Toast.LENGTH_SHORT).
                                show();
                        // Clearing the stored key means later warnings for this number will not
                        // offer the vote button.
                        PhoneNumberCacheDbHelper.updateVoteKey(this.voteKey, null, this.warner.context);
                        return;
                    }

                    ErrorReporter.report(this.warner.context);
                }else {
                    ErrorReporter.report(this.warner.context);
                }
            }
        } catch (Throwable error) {
            Log.e("CallHelper", error.getMessage(), error);
            ErrorReporter.report(this.warner.context);
        }
    }
}
