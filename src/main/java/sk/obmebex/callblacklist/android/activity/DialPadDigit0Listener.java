/*
 * Appends the digit 0 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit0Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit0Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("0");
		activity.updateCountrySpinner();
	}

}
