/*
 * Builds the call-log screen: an AsyncTask reads the device call log in doInBackground, turns each
 * call into a row of views added to the owning activity's contentLayout, and onPostExecute then
 * puts that layout into the scroll view and swaps out the progress bar. Each number is normalised
 * with MsisdnUtil and looked up in the local PhoneNumberCacheDbHelper database, which decides
 * whether the row offers a search and add button or a warning button. The number of rows comes
 * from the "calllog_recordsCount" preference. Any failure is logged and closes the activity.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.IdGenerator;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

class CallLogLoader extends AsyncTask {

	/**
	 * Owning activity; it supplies the pixel sizes, the shared layout params and the
	 * contentLayout, contentScrollView and progressBar that this task fills and shows.
	 */
	final CallLogActivity activity;
	
	/**
	 * The arguments are cast to String[] for loadCallLog, which never reads them; the result is
	 * always null.
	 */
	protected Object doInBackground(Object... objects) {
		return loadCallLog((String[])objects);
	}

	/**
	 * Runs on the UI thread only after loadCallLog has built every row, so contentLayout is
	 * attached to the screen once, fully filled.
	 */
	protected void onPostExecute(Object object) {
		displayCallLog((String)object);
	}

	CallLogLoader(CallLogActivity activity) {
		super();
		this.activity = activity;
	}

	protected String loadCallLog(String args[]) {
		Cursor phones = null;
		SQLiteDatabase db = null;
		
		try {
			final Context context = activity.getApplicationContext();
			
			//preferences
			int count = Integer.valueOf(PreferenceManager.getDefaultSharedPreferences(context).getString("calllog_recordsCount", "30"));
			
			// The preference is stored as a string (default "30"); a non-numeric value throws
			// inside the try and the activity finishes. DEFAULT_SORT_ORDER lists the newest calls
			// first, so the row limit keeps the most recent calls.
			phones = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, null, null, CallLog.Calls.DEFAULT_SORT_ORDER);
	
			// Column indices are resolved once, before the loop, and reused for every row.
			int numberIndex = phones.getColumnIndex(CallLog.Calls.NUMBER);
			int nameIndex = phones.getColumnIndex(CallLog.Calls.CACHED_NAME);
			int typeIndex = phones.getColumnIndex(android.provider.CallLog.Calls.TYPE);
			int dateIndex = phones.getColumnIndex(android.provider.CallLog.Calls.DATE);
			
	        // Both country codes go to toE164WithCountry on each row, so the number in a local
	        // format can be converted to the form that is stored in the cache.
	        String networkCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso();
	        String simCountryIso = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
			
	        // One readable connection serves every hasNumber lookup in the loop; it is closed in
	        // the finally block.
	        db = new PhoneNumberCacheDbHelper(context).getReadableDatabase();
	        
			LinearLayout objectLayout;
			boolean hasNumber;
			String phoneNumber;
			
			// Each row is laid out horizontally: call-type icon, a weighted vertical column with
			// the text, then the optional search button and the warning or add icon.
			while (phones.moveToNext()){
				String number = phones.getString(numberIndex);
				String name = phones.getString(nameIndex);
				
				objectLayout = new LinearLayout(context);
				objectLayout.setBackgroundResource(R.drawable.reasons);
				objectLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
				
				objectLayout.setOrientation(LinearLayout.HORIZONTAL);
				objectLayout.setPadding(activity.spacingLarge, activity.spacingLarge, activity.spacingLarge, activity.spacingLarge);
				
				//type of activity
				
				ImageView typeImageView = new ImageView(context);
				typeImageView.setId(IdGenerator.generateId());
				
				LayoutParams leftLp = new LayoutParams(activity.buttonSizeLarge, activity.buttonSizeLarge);
				typeImageView.setLayoutParams(leftLp);
				typeImageView.setPadding(activity.spacingMedium, activity.spacingMedium, activity.spacingMedium, activity.spacingMedium);
				
				// The call type is read as a string and parsed; any type other than incoming,
				// outgoing or missed gets the incoming icon.
				switch (Integer.parseInt(phones.getString(typeIndex))) {
				case CallLog.Calls.INCOMING_TYPE:
					typeImageView.setImageResource(R.drawable.ic_call_received);
					typeImageView.setBackgroundResource(R.drawable.avatar14);
					break;
				case CallLog.Calls.OUTGOING_TYPE:
					typeImageView.setImageResource(R.drawable.ic_call_made);
					typeImageView.setBackgroundResource(R.drawable.avatar3);
					break;
				case CallLog.Calls.MISSED_TYPE:
					typeImageView.setImageResource(R.drawable.ic_call_missed);
					typeImageView.setBackgroundResource(R.drawable.avatar1);
					break;
				default:
					typeImageView.setImageResource(R.drawable.ic_call_received);
					typeImageView.setBackgroundResource(R.drawable.avatar14);
					break;
				}
				objectLayout.addView(typeImageView);
				
				//status
				
				LinearLayout statusLayout = new LinearLayout(context);
				statusLayout.setLayoutParams(activity.weightParams);
				statusLayout.setOrientation(LinearLayout.VERTICAL);
				statusLayout.setPadding(activity.spacingLarge, 0, activity.spacingLarge, 0);
				objectLayout.addView(statusLayout);
				
				//number or name
				
				TextView textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSizeLarge); 
				textView.setTextColor(Color.BLACK); 
				textView.setAlpha(0.87f);
				
				// Example: name "Anna" and number "0901" shows "Anna"; a blank name shows "0901";
				// number "-1" shows the unknown-number string whatever the name is.
				if (!"-1".equals(number)){
					if (name != null && name.trim().length() > 0){
						textView.setText(name);
					} else {
						textView.setText(number);
					}
				} else {
					textView.setText(activity.getResources().getString(R.string.callog_unknown_number));
				}
				
				statusLayout.addView(textView);
				
				//number
				
				if (!"-1".equals(number) && !"".equals(number)){
					// Only real numbers get the second text line, the cache lookup and the
					// buttons; an empty number shows just its empty first line and the date.
					phoneNumber = MsisdnUtil.toE164WithCountry(number, activity.getApplicationContext(), networkCountryIso, simCountryIso);
				
					// The raw number gets its own smaller line only when the name took the first
					// line, so the number never appears twice.
					if (name != null && name.trim().length() > 0){
						textView = new TextView(context);
						textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSizeMedium); 
						textView.setTextColor(Color.BLACK); 
						textView.setAlpha(0.54f);
						textView.setText(number);
						statusLayout.addView(textView);
					}
					
					// The normalised number, not the raw one, is looked up, so the same caller
					// matches whatever format the call log used.
					hasNumber = PhoneNumberCacheDbHelper.hasNumber(phoneNumber, context, db);
					
					if (!hasNumber){
						// A number missing from the cache gets a search button that opens its
						// details by the normalised number.
						ImageView buttonImage = new ImageView(context);
						buttonImage.setLayoutParams(activity.buttonParams);
						buttonImage.setImageResource(R.drawable.ic_action_search);
						buttonImage.setOnClickListener(new ViewNumberClickListener(this, phoneNumber));
						objectLayout.addView(buttonImage);
					}

					//warning or new
					
					ImageView warningImage = new ImageView(context);
					warningImage.setLayoutParams(activity.iconParams);
					
					// A cached number gets the warning icon that opens its details; otherwise the
					// "new" icon starts adding the number.
					if (hasNumber){
						warningImage.setImageResource(R.drawable.ic_action_warning);
						warningImage.setOnClickListener(new ViewNumberButtonListener(this, phoneNumber));
					} else {
						warningImage.setImageResource(R.drawable.ic_action_new);
						warningImage.setOnClickListener(new InsertNumberClickListener(this, phoneNumber));
					}
					objectLayout.addView(warningImage);
				}
						
				//date
				
				textView = new TextView(context);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, activity.textSizeSmall); 
				textView.setTextColor(Color.BLACK); 
				textView.setAlpha(0.54f);
				
				// The DATE column holds milliseconds since the epoch as text; only the date part
				// is formatted, not the time.
				Date callDayTime = new Date(Long.valueOf(phones.getString(dateIndex)));
				textView.setText(DateFormat.getDateFormat(activity.getApplicationContext()).format(callDayTime));
				statusLayout.addView(textView);
				
				// add item
				
				activity.contentLayout.addView(objectLayout);
				
				// Example: with the default 30 the loop stops after the 30th row. A preference of
				// 0 or less never reaches exactly 0 here, so every call is shown.
				count--;
				if (count == 0) break;
			}
		
		} catch (Throwable t){
			// Logs the failure and closes the screen instead of showing a partial list; the
			// finally block still runs.
			Log.e("CallLogActivity", t.getMessage(), t);
			activity.finish();
		} finally {
			// Runs on success and on failure, so the cursor and the cache database are both
			// released.
			if (phones != null) phones.close();
			if (db != null) db.close();
		}
		
		return null;
    }
    
    /**
     * Adds the layout built by loadCallLog to the scroll view, then shows the list in place of the
     * progress bar; a failure is logged and closes the activity.
     */
    protected void displayCallLog(String string) {
    	try {
		    activity.contentScrollView.addView(activity.contentLayout);
		    activity.progressBar.setVisibility(View.INVISIBLE);
		    activity.contentScrollView.setVisibility(View.VISIBLE);
    	} catch (Throwable t){
			Log.e("CallLogActivity", t.getMessage(), t);
			activity.finish();
		}
    }

}
