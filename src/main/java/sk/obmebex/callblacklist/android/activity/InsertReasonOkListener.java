/*
 * OK handler for InsertReasonTask's message alert; it runs nothing, so the dialog closes and the
 * form stays.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertReasonOkListener implements DialogInterface.OnClickListener {
	
	final InsertReasonTask task;
	
	InsertReasonOkListener(InsertReasonTask task){
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}

}
