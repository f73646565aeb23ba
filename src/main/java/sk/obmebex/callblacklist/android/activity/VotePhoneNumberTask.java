/*
 * Sends a vote for a number to the number service and acts on the JSON answer. doInBackground
 * passes the key given to execute to sendVote, which stores it in voteKey and calls
 * CallBlacklistClient.vote. onPostExecute hands the returned text to handleVoteResponse. The
 * handler parses it and picks exactly one outcome: an "e" key reports an error, and an "fe" object
 * shows its reasons in a dialog. A positive "result" toasts success and clears the cached vote
 * key, and anything else reports an error. voteKey links the two phases, so sendVote must have run
 * before the handler reads it.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

/**
 * Sends the vote key from the notification off the UI thread, then reads the server's JSON answer
 * back on the UI thread.
 */
class VotePhoneNumberTask extends AsyncTask<String, Integer, String> {

    /**
     * The screen that supplies the context, resources and window for toasts and dialogs; it is set
     * once in the constructor and kept for the task's life.
     */
    final VotePhoneNumberActivity activity;
    protected String voteKey;

    @Override
    protected String doInBackground(String... params) {
            return sendVote(params);
    }

    @Override
    protected void onPostExecute(String result) {
            handleVoteResponse(result);
    }
    
    VotePhoneNumberTask(VotePhoneNumberActivity activity)
    {
        this.activity = activity;
    }
    
    /**
     * Only params[0] is read; executing the task with no arguments throws
     * ArrayIndexOutOfBoundsException here.
     */
    protected String sendVote(String... params) {
        // Kept in a field so the response handler can clear this same key in the cache.
        voteKey = params[0];

        CallBlacklistClient client = new CallBlacklistClient(activity.getApplicationContext());
        // The returned text goes unchanged to onPostExecute and from there to handleVoteResponse.
        return client.vote(voteKey);
    }

    protected void handleVoteResponse(String response) {
        JSONObject root = null;
        
        // Text that is not a JSON object, or a null response, makes this throw; the catch logs it,
        // shows the request-failed toast and stops, so no branch below runs.
        try {
            root = new JSONObject(response);
            
            if (root == null) {
                return;
            }
        }
        catch (Throwable e) {
            Log.e("VotePhoneNumberActivity", e.getMessage(), e);
            ErrorReporter.report(activity.getApplicationContext());
            return;
        }

        try {
            // An "e" key wins over everything else: any server error is reported even if other
            // keys are present too.
            if (root.has("e")) {
                ErrorReporter.report(activity.getApplicationContext());
            }
            else {
                // "fe" carries form errors returned by the server
                JSONObject formErrors = root.optJSONObject("fe");

                if (formErrors != null) {
                    // optJSONArray gives null when "fe" has no "m" array; that null is passed on
                    // to the formatter as is.
                    JSONArray reasons = formErrors.optJSONArray("m");
                    String message = ReasonFormatter.formatReasons(reasons, activity.getResources(), activity.getApplicationContext().getPackageName());

                    // Built on the activity rather than the application context because a dialog
                    // needs an activity window; its OK button is handled by
                    // VoteAlertClickListener, given this task.
                    new AlertDialog.Builder(activity)
                            .setMessage(message)
                            .setPositiveButton(android.R.string.ok, new VoteAlertClickListener(this))
                            .show();                    
                }
                else if (root.has("result")) {
                    // getLong throws on a non-numeric value; the catch below logs and reports it.
                    long result = root.getLong("result");
                    
                    // Only a positive result counts as a sent vote; zero or negative is reported
                    // as an error.
                    if (result > 0)  {                                                                                                   
                        Toast.makeText(activity.getApplicationContext(), 
                                       activity.getResources().getString(R.string.popup_toast_vote_sent),
                                       Toast.LENGTH_SHORT).show();
                        
                        // The vote key is cleared only after a confirmed vote, so a failed send
                        // leaves the cached entry as it was.
                        PhoneNumberCacheDbHelper.updateVoteKey(voteKey, null, activity.getApplicationContext());
                    }
                    else {
                        ErrorReporter.report(activity.getApplicationContext());
                    }
                }
                else {
                    ErrorReporter.report(activity.getApplicationContext());
                }
            }
        }
        catch (Throwable e) {
            Log.e("VotePhoneNumberActivity", e.getMessage(), e);
            // Any parse or UI failure inside the branches ends here and is reported, never shown
            // to the user.
            ErrorReporter.report(activity.getApplicationContext());
        }
    }

}
