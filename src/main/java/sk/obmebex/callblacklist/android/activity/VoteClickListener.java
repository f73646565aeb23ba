package sk.obmebex.callblacklist.android.activity;

import android.view.View;

/**
 * Starts a new VoteTask for the vote key on every click, so repeated clicks start separate tasks.
 */
class VoteClickListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	private final String voteKey;
	
	VoteClickListener(ViewPhoneNumberActivity activity, String voteKey) {
		this.activity = activity;
		this.voteKey = voteKey;
	}

	@Override
	public void onClick(View v) {
		new VoteTask(activity).execute(voteKey);
	}

}
