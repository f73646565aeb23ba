/*
 * OK handler for VoteTask's message alert; it runs nothing, so pressing OK only closes the dialog.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class VoteAlertListener implements DialogInterface.OnClickListener {
	
	final VoteTask task;
	
	VoteAlertListener(VoteTask task){
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}

}
