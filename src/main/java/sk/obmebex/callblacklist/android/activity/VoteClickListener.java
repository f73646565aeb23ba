package sk.obmebex.callblacklist.android.activity;

import android.view.View;

/**
 * Starts a new VoteTask for the number on every click, so repeated clicks start separate tasks.
 */
class VoteClickListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	private final String phoneNumber;
	
	VoteClickListener(ViewPhoneNumberActivity activity, String phoneNumber) {
		this.activity = activity;
		this.phoneNumber = phoneNumber;
	}

	@Override
	public void onClick(View v) {
		new VoteTask(activity).execute(phoneNumber);
	}

}
