/*
 * Shows a DatePickerFragment tagged 'datePicker' through the insert-reason screen's support
 * fragment manager when the attached view is clicked.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class ReasonDateClickListener implements View.OnClickListener
{                        
	final InsertReasonActivity activity;

	ReasonDateClickListener(InsertReasonActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		new DatePickerFragment().show(activity.getSupportFragmentManager(), "datePicker");
	}
}
