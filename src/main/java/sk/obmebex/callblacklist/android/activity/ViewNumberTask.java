/*
 * Loads a phone number's data for ViewPhoneNumberActivity and renders the JSON reply on the UI
 * thread. A reply that does not parse, has an "e" key, or throws while being shown is reported and
 * finishes the activity. An "fe" object shows its "m" messages in an alert that finishes the
 * activity on OK or cancel. Anything else goes to showPhoneNumberInfo.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

class ViewNumberTask extends AsyncTask<String, Void, String> {
    
    final ViewPhoneNumberActivity activity;
    
    ViewNumberTask(ViewPhoneNumberActivity activity){
    	this.activity = activity;
    }
    
    protected String doInBackground(String... phoneNumber) {
        // The two boolean flags are fixed for every request made by this task.
        return new CallBlacklistClient(activity.getApplicationContext()).viewPhoneNumber(phoneNumber[0], true, false);
    }
    
    protected void onPostExecute(String result) {
        showViewNumber(result);
    }
    
    protected void showViewNumber(String result) {
        
        JSONObject json = null;
        try {
	        json = new JSONObject(result);
	        if(json == null){
	        	return;
	        }
        }catch(Throwable t){
        	Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			activity.finish();
			return;
        }
        try {
	        
        
            // Checks run in order, so an "e" key wins over "fe", and a reply with neither is
            // always treated as number data.
            if(json.has("e")){
            	ErrorReporter.report(activity.getApplicationContext());
				activity.finish();
            }else{
            	JSONObject feJson = json.optJSONObject("fe");
                if(feJson != null) {
                	String reasons = ReasonFormatter.formatReasons(feJson.optJSONArray("m"), activity.getResources(), activity.getApplicationContext().getPackageName());
                	
                	new AlertDialog.Builder(activity)
                			.setMessage(reasons)
                			.setPositiveButton(android.R.string.ok, new ViewNumberOkListener(this))
                			.setOnCancelListener(new ViewNumberCancelListener(this))
                			.show();
                }else{
                    activity.showPhoneNumberInfo(json);
                }
            }
        }catch(Throwable t){
        	Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			activity.finish();
		}
    }
    
    
    
}
