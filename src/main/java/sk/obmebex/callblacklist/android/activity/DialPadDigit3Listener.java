/*
 * Appends the digit 3 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit3Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit3Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("3");
		activity.updateCountrySpinner();
	}

}
