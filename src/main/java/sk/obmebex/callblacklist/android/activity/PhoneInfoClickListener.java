package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class PhoneInfoClickListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	private final long reasonsOffset;
	
	PhoneInfoClickListener(ViewPhoneNumberActivity activity, long reasonsOffset) {
		this.activity = activity;
		this.reasonsOffset = reasonsOffset;
	}

	@Override
	public void onClick(View v) {
		// The offset is converted to a string because the task takes only String parameters.
		new PhoneInfoTask(activity).execute(activity.phoneNumber, String.valueOf(reasonsOffset));
	}

}
