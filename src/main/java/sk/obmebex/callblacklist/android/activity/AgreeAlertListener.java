/*
 * OK-button handler for AgreeTask's message alert; it runs no code, so pressing OK only closes the
 * dialog.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class AgreeAlertListener implements DialogInterface.OnClickListener {
	
	final AgreeTask task;
	
	AgreeAlertListener(AgreeTask task){
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	
	}

}
