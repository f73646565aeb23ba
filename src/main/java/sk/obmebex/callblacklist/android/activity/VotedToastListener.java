/*
 * Shows the short "voted" toast on click, like VoteToastListener, but holds the activity itself
 * rather than reaching it through a VoteTask.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;

class VotedToastListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	
	VotedToastListener(ViewPhoneNumberActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText( activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.popup_toast_voted), Toast.LENGTH_SHORT).show();
	}

}
