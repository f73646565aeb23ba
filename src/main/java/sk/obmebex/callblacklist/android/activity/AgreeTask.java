/*
 * Sends an agree vote in the background and, back on the UI thread, turns the JSON reply into
 * screen changes. An "e" key is reported as an error. An "fe" object shows its "m" messages in an
 * alert. A positive "result" count marks the agree icon as used and writes the count into the
 * count view. Failures are reported without closing the activity.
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
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

/**
 * Sends the vote key in params[0]. On success it updates the views named by params[1] (icon) and
 * params[2] (count).
 */
class AgreeTask extends AsyncTask<String, Void, String> {
    
    final ViewPhoneNumberActivity activity;
    /**
     * Set on the worker thread in doInBackground and read in onPostExecute; null before the task
     * runs.
     */
    protected String agreeViewId = null;
    protected String countViewId = null;
    
    AgreeTask(ViewPhoneNumberActivity activity){
    	this.activity = activity;
    }
    
    protected String doInBackground(String... params) {
    	agreeViewId = params[1];
    	countViewId = params[2];
        return new CallBlacklistClient(activity.getApplicationContext()).vote(params[0]);
    }
    
    protected void onPostExecute(String result) {
    	showAgreeResult(result);
    }
    
    protected void showAgreeResult(String result) {
        JSONObject json = null;
        try {
	        // A reply that is not a JSON object throws here; it is logged and reported, and no
	        // view changes.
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
	        
        
	        // Checks run in order, so "e" wins over "fe" and "fe" wins over "result"; a reply with
	        // none of them is reported as an error.
	        if(json.has("e")){
	        	ErrorReporter.report(activity.getApplicationContext());
	        }else{
	        	JSONObject feJson = json.optJSONObject("fe");
	            if(feJson != null) {
	            	String reasons = ReasonFormatter.formatReasons(feJson.optJSONArray("m"), activity.getResources(), activity.getApplicationContext().getPackageName());
	            	
	            	new AlertDialog.Builder(activity)
	            			.setMessage(reasons)
	            			.setPositiveButton(android.R.string.ok, new AgreeAlertListener(this))
	            			.show();
	            }else if (json.has("result")){
	            	long votes = json.getLong("result");
	            	if(votes > 0){
	            		// The view ids are resource names resolved at run time; getIdentifier
	            		// gives 0 for an unknown name, and that view is then skipped.
	            		int resID = activity.getResources().getIdentifier(agreeViewId, "id", activity.getApplicationContext().getPackageName());
	            		if(resID != 0){
		            		ImageView agreeImage = ((ImageView)activity.findViewById(resID));
		            		agreeImage.setImageResource(R.drawable.ic_action_agreed);
		            		// Later clicks on the icon only show a toast, so the vote is not sent
		            		// again from it.
		            		agreeImage.setOnClickListener(new AgreeToastListener(this));
	            		}
	            		
	            		resID = activity.getResources().getIdentifier(countViewId, "id", activity.getApplicationContext().getPackageName());
	            		if(resID != 0){
		            		TextView countTextView = ((TextView)activity.findViewById(resID));
		            		// Counts are capped for display: 42 shows as "42", and 150 shows as
		            		// "99+".
		            		if(votes <= 99){
		            			countTextView.setText(String.valueOf(votes));
		            		}else{
		            			countTextView.setText(String.valueOf(99) + "+");
		            		}
	            		}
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
