/*
 * Sends one phone number to the blacklist server on a background thread and acts on the JSON reply
 * on the UI thread. doInBackground hands the first parameter to
 * CallBlacklistClient.insertPhoneNumber, and onPostExecute passes the returned string to
 * handleInsertResponse. A reply with an 'e' key, or any failure while handling it, is reported and
 * closes the screen. A reply with 'fe' form errors shows them in a dialog whose OK and cancel both
 * close the screen. Any other reply opens the number's view screen.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.ReasonFormatter;

class InsertNumberTask extends AsyncTask<String, Integer, String>
{

    final InsertPhoneNumberActivity activity;

    InsertNumberTask(InsertPhoneNumberActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    protected String doInBackground(String... params)
    {
            return sendInsertRequest(params);
    }

    @Override
    protected void onPostExecute(String result)
    {
            handleInsertResponse(result);
    }

    protected String sendInsertRequest(String... params) {
        CallBlacklistClient client = new CallBlacklistClient(activity.getApplicationContext());
        // Only params[0] is used; any further parameters are ignored.
        return client.insertPhoneNumber(params[0]);
    }

    protected void handleInsertResponse(String response)
    {
    	JSONObject root = null;
        
    	try {
	        // A reply that is not a JSON object makes this throw, and the catch below reports it
	        // and closes the screen.
	        root = new JSONObject(response);
	        
	    	if (root == null) {
	    		return;
	    	}
    	}
    	catch (Throwable e) {
            Log.e("InsertPhoneNumberActivity", e.getMessage(), e);
    		ErrorReporter.report(activity.getApplicationContext());
    		activity.finish();
    		return;
    	}

	    try {
	        if (root.has("e")) {
	    		ErrorReporter.report(activity.getApplicationContext());
	    		activity.finish();
	        }
	        else {
	            // "fe" carries form errors returned by the server
	            JSONObject formErrors = root.optJSONObject("fe");

	            if (formErrors != null) {
	                JSONArray reasons = formErrors.optJSONArray("m");
	                // The text is built from the 'm' array of the form errors; optJSONArray gives
	                // null when 'fe' has no such array.
	                String message = ReasonFormatter.formatReasons(reasons, activity.getResources(), activity.getApplicationContext().getPackageName());

	                new AlertDialog.Builder(activity)
	                        .setMessage(message)
	                        .setPositiveButton(android.R.string.ok, new InsertNumberErrorOkListener(this))
	                        .setOnCancelListener(new InsertNumberErrorCancelListener(this))
	                        .show();
	            }
	            else {
			        Intent intent = new Intent(activity, ViewPhoneNumberActivity.class);
			        intent.putExtra("m", activity.phoneNumber);
			        // 'pa' is forwarded only when the reply has it, so the view screen gets it as
			        // a string extra or not at all.
			        if(root.has("pa"))
			        {
			        	intent.putExtra("pa", root.getString("pa")); 
			        }
			        activity.startActivity(intent);
			        activity.finish();
	            }       
	        }
	    }
	    catch (Throwable e) {
	        // Failures while reading the reply or starting the next screen end the same way as an
	        // unparsable reply.
	        Log.e("InsertPhoneNumberActivity", e.getMessage(), e);
    		ErrorReporter.report(activity.getApplicationContext());
    		activity.finish();
    	}
    } 
}
