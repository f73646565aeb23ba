/*
 * The neutral button hands off to ClearDateListener, which sets dateCleared so that a later
 * onDateSet empties the field instead of storing a date.
 */
package sk.obmebex.callblacklist.android.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.format.DateFormat;
import android.widget.DatePicker;

import java.util.Calendar;

import sk.obmebex.callblacklist.android.R;

/**
 * Date picker for the last-contact field. It reads and writes the calendar and text field of the
 * InsertReasonActivity that shows it.
 */
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	/**
	 * Set only by ClearDateListener and never reset, so once cleared, this fragment instance
	 * ignores any date passed to onDateSet.
	 */
	boolean dateCleared = false; 
	
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        InsertReasonActivity activity = (InsertReasonActivity) getActivity();
        // The calendar fields are passed directly, so the month stays zero-based, as both Calendar
        // and DatePickerDialog expect.
        DatePickerDialog datePickerDialog = new DatePickerDialog(getActivity(), this, 
        		activity.lastContactCalendar.get(Calendar.YEAR), 
        		activity.lastContactCalendar.get(Calendar.MONTH), 
        		activity.lastContactCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.setButton(DatePickerDialog.BUTTON_NEUTRAL, this.getString(R.string.insertReason_button_lastContact_empty), new ClearDateListener(this));
        return datePickerDialog;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
    	InsertReasonActivity activity = (InsertReasonActivity) getActivity();
    	if(dateCleared){
    		activity.lastContactEditText.setText(null);    		
    	}else{
    		// The calendar is updated before formatting, so the activity keeps the chosen date for
    		// later use, e.g. by InsertReasonTask.
    		activity.lastContactCalendar.set(year, month, day);
	        activity.lastContactEditText.setText(DateFormat.getDateFormat(getActivity()).format(activity.lastContactCalendar.getTime()));
    	}
    }
    
}
