/*
 * Sends a blacklist vote and updates the number screen with the reply. doInBackground stores the
 * key and calls the client. showVoteResult then either reports an error or shows "fe" messages in
 * an alert. For a positive "result" count, it instead swaps the vote icon, rewrites the
 * added-and-votes line and clears the vote key in the local cache. Unlike the loading tasks, no
 * failure here finishes the activity.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

class VoteTask extends AsyncTask<String, Void, String> {
    
    final ViewPhoneNumberActivity activity;
    /**
     * Written on the worker thread and read after the reply in onPostExecute; null until the task
     * runs.
     */
    protected String voteKey;
    
    VoteTask(ViewPhoneNumberActivity activity){
    	this.activity = activity;
    }
    
    protected String doInBackground(String... params) {
    	// The key is kept so the cache update after the reply can use it.
    	this.voteKey = params[0];
        return new CallBlacklistClient(activity.getApplicationContext()).vote(this.voteKey);
    }
    
    protected void onPostExecute(String result) {
        showVoteResult(result);
    }
    
    protected void showVoteResult(String result) {
        JSONObject json = null;
        try {
	        json = new JSONObject(result);
	        if(json == null){
	        	return;
	        }
        }catch(Throwable t) {
        	Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			return;
        }
        try {
	        
        
	        // Branch order is "e", then "fe", then "result"; a reply with none of them, or a count
	        // of 0 or less, is reported as an error.
	        if(json.has("e")){
	        	ErrorReporter.report(activity.getApplicationContext());
	        }else{
	        	JSONObject feJson = json.optJSONObject("fe");
	            if(feJson != null) {
	            	String reasons = ReasonFormatter.formatReasons(feJson.optJSONArray("m"), activity.getResources(), activity.getApplicationContext().getPackageName());
	            	
	            	new AlertDialog.Builder(activity)
	            			.setMessage(reasons)
	            			.setPositiveButton(android.R.string.ok, new VoteAlertListener(this))
	            			.show();
	            }else if (json.has("result")){
	            	long votes = json.getLong("result");
	            	if(votes > 0){
	            		ImageView voteImage = ((ImageView)activity.findViewById(R.id.buttonVote));
	            		voteImage.setImageResource(R.drawable.ic_action_voted);
	            		// Later clicks only show the "voted" toast, so the same view cannot send
	            		// the vote again.
	            		voteImage.setOnClickListener(new VoteToastListener(this));
	            		
	            		TextView addedAndVotes = ((TextView)activity.findViewById(R.id.blacklistAddedAndVotes));
	            		// Counts above 999 show as "999+", e.g. 1500 becomes "999+" while 999
	            		// stays "999"; the date comes from the activity's dateCreated.
	            		if(votes <= 999){
	            			addedAndVotes.setText(String.format(activity.getResources().getString(R.string.viewnumber_addedAndVotes), String.valueOf(votes), activity.dateCreated));
	            		}else{
	            			addedAndVotes.setText(String.format(activity.getResources().getString(R.string.viewnumber_addedAndVotes), String.valueOf(999)+"+", activity.dateCreated));
	            		}
	            		
	            		// Clearing the cached key is the last step, so it is skipped if updating
	            		// the views throws.
	            		PhoneNumberCacheDbHelper.updateVoteKey(voteKey, null, activity.getApplicationContext());
	            	}else{
	            		ErrorReporter.report(activity.getApplicationContext());
	            	}
	            }else{
	            	 ErrorReporter.report(activity.getApplicationContext());
	            }
	        }
        } catch(Throwable t){
        	Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
		}
    }
    
    
}
