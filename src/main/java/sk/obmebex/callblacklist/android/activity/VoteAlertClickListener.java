/*
 * Dialog button listener that keeps a reference to the VotePhoneNumberTask it was created for.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class VoteAlertClickListener implements DialogInterface.OnClickListener {

	final VotePhoneNumberTask task;
	
	VoteAlertClickListener(VotePhoneNumberTask task)
	{
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
    {
    }

}
