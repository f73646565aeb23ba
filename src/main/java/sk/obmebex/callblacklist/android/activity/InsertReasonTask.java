/*
 * Submits a reason for a phone number from the insert-reason form and reacts to the server's JSON
 * reply. The form's text and date are captured in the constructor, and the request runs in
 * doInBackground. onPostExecute then takes one of three paths. It reports an error and closes the
 * form, or shows the server's "m", "r" and "dlc" messages in an alert, or opens
 * ViewPhoneNumberActivity for the number.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import java.util.Date;

import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

class InsertReasonTask extends AsyncTask<String, Void, String> {
    
    final InsertReasonActivity activity;
    
    // The screen's input, read on the UI thread when the task is made.
    final String reason;
    final String lastContact;
    final Date lastContactDate;
    
    InsertReasonTask(InsertReasonActivity activity){
    	this.activity = activity;
    	reason = activity.reasonEditText.getText().toString();
    	lastContact = activity.lastContactEditText.getText().toString();
    	lastContactDate = activity.lastContactCalendar.getTime();
    }
    
    protected String doInBackground(String... phoneNumber) {
        
        // An empty last-contact field means no date is sent, even though lastContactDate always
        // holds the calendar's time; e.g. after the date is cleared, the calendar may still hold
        // an earlier pick.
        if(lastContact != null &&
        		!"".equals(lastContact)){
	        return new CallBlacklistClient(activity.getApplicationContext()).insertReason(phoneNumber[0], 
	        				reason, 
	        				lastContactDate);   
        }else{
        	return new CallBlacklistClient(activity.getApplicationContext()).insertReason(phoneNumber[0], 
    				reason, 
    				null);
        }
        
    }
    
    protected void onPostExecute(String result) {
    	
        
        JSONObject json = null;
        try {
        	// Any parse failure closes the form after reporting, unlike the vote tasks, which
        	// leave their screen open.
        	json = new JSONObject(result);
        	if(json == null){
        		return;
        	}
        }catch(Throwable t) {
			Log.e("InsertReasonActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			activity.finish();
			return;
		}
        
        try {
        
	        if(json.has("e")){
	        	ErrorReporter.report(activity.getApplicationContext());
				activity.finish();
	        }else{
	        	JSONObject feJson = json.optJSONObject("fe");
	            if(feJson != null) {
	            	// The three message arrays are joined in a fixed order, with no separator
	            	// added between ReasonFormatter's outputs.
	            	String reasons = ReasonFormatter.formatReasons(feJson.optJSONArray("m"), activity.getResources(), activity.getApplicationContext().getPackageName()) +
	            				ReasonFormatter.formatReasons(feJson.optJSONArray("r"), activity.getResources(), activity.getApplicationContext().getPackageName()) +
	            				ReasonFormatter.formatReasons(feJson.optJSONArray("dlc"), activity.getResources(), activity.getApplicationContext().getPackageName());
	            				
	            	new AlertDialog.Builder(activity)
	            			.setMessage(reasons)
	            			.setPositiveButton(android.R.string.ok, new InsertReasonOkListener(this))
	            			.show();
	            }else{
	            	Intent intent = new Intent(activity, ViewPhoneNumberActivity.class);
	            	// The form is not finished here, so it stays below the number view on the back
	            	// stack.
	            	intent.putExtra("m", activity.phoneNumber);
	            	activity.startActivity(intent);
	            }
	        }
        } catch(Throwable t){
			Log.e("InsertReasonActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			activity.finish();
		}
	        
    }
}
