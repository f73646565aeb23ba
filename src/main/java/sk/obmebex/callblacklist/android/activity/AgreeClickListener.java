/*
 * Click handler that starts a new AgreeTask on each click. It passes the vote key and the resource
 * names of the icon and count views, in the order AgreeTask reads them.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class AgreeClickListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	private final String voteKey;
	private final String agreeViewId;
	private final String countViewId;
	
	AgreeClickListener(ViewPhoneNumberActivity activity, String voteKey, String agreeViewId, String countViewId) {
		this.activity = activity;
		this.voteKey = voteKey;
		this.agreeViewId = agreeViewId;
		this.countViewId = countViewId;
	}

	@Override
	public void onClick(View v) {
		new AgreeTask(activity).execute(voteKey, agreeViewId, countViewId);
	}

}
