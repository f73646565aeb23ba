/*
 * Error handling mirrors ViewNumberTask. A parse failure, an "e" key or an exception while showing
 * the reply reports the error and finishes the activity. An "fe" object shows its "m" messages in
 * an alert, and both its OK and its cancel finish the activity. Any other reply is handed to the
 * activity's showReasons.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONObject;

import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

/**
 * Fetches reasons for the number in info[0] from the offset in info[1], then shows them in the
 * activity.
 */
class PhoneInfoTask extends AsyncTask<String, Void, String> {
    
    final ViewPhoneNumberActivity activity;
    
    PhoneInfoTask(ViewPhoneNumberActivity activity){
    	this.activity = activity;
    }
    
    protected String doInBackground(String... info) {
        // The offset arrives as a string, as PhoneInfoClickListener converts it, and is passed on
        // unparsed.
        return new CallBlacklistClient(activity.getApplicationContext()).getReasons(info[0], info[1]);        
    }
    
    protected void onPostExecute(String result) {
        showPhoneInfo(result);
    }
    
    protected void showPhoneInfo(String result) {
        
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
            // An "e" key takes precedence over "fe", even if both are present.
            if(json.has("e")){
            	ErrorReporter.report(activity.getApplicationContext());
				activity.finish();
            }else{
            	JSONObject feJson = json.optJSONObject("fe");
                if(feJson != null) {
                	String reasons = ReasonFormatter.formatReasons(feJson.optJSONArray("m"), activity.getResources(), activity.getApplicationContext().getPackageName());
                	
                	new AlertDialog.Builder(activity)
                			.setMessage(reasons)
                			.setPositiveButton(android.R.string.ok, new PhoneInfoOkListener(this))
                			.setOnCancelListener(new PhoneInfoCancelListener(this))
                			.show();
                }else{
                    // Any exception thrown inside showReasons is caught below and also finishes
                    // the activity.
                    activity.showReasons(json);
                }
            }
        }catch(Throwable t) {
			Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.report(activity.getApplicationContext());
			activity.finish();
		}
    }
    
    
    
}
