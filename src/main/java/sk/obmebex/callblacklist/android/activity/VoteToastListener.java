/*
 * Click handler set on the vote icon after a successful vote; it only shows the short "voted"
 * toast, reaching the activity through the VoteTask it was given.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;

class VoteToastListener implements View.OnClickListener {
	
	final VoteTask task;
	
	VoteToastListener(VoteTask task ) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText( task.activity.getApplicationContext(), task.activity.getApplicationContext().getResources().getString(R.string.popup_toast_voted), Toast.LENGTH_SHORT).show();
	}

}
