package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class PhoneInfoClickListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	private final long numberId;
	
	PhoneInfoClickListener(ViewPhoneNumberActivity activity, long numberId) {
		this.activity = activity;
		this.numberId = numberId;
	}

	@Override
	public void onClick(View v) {
		// The id is converted to a string because the task takes only String parameters.
		new PhoneInfoTask(activity).execute(activity.phoneNumber, String.valueOf(numberId));
	}

}
