/*
 * Closes the number activity when PhoneInfoTask's message alert is cancelled, as its OK button
 * does.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class PhoneInfoCancelListener implements DialogInterface.OnCancelListener {
	
	final PhoneInfoTask task;
	
	PhoneInfoCancelListener(PhoneInfoTask task){
		this.task = task;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		task.activity.finish();
	}

}
