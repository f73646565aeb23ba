/*
 * OK handler for ViewNumberTask's message alert; it finishes the activity, since there is then no
 * number data to show.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class ViewNumberOkListener implements DialogInterface.OnClickListener {
	
	final ViewNumberTask task;
	
	ViewNumberOkListener(ViewNumberTask task){
		this.task = task;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		task.activity.finish();
	}

}
