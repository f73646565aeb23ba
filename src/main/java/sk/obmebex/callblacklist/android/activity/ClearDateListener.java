/*
 * Neutral-button handler of the last-contact date picker: it marks the date as cleared and empties
 * the activity's last-contact text field.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class ClearDateListener implements DialogInterface.OnClickListener {
	
	final DatePickerFragment fragment;
	
	ClearDateListener(DatePickerFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.dateCleared = true;
		((InsertReasonActivity) fragment.getActivity()).lastContactEditText.setText(null);
	}

}
