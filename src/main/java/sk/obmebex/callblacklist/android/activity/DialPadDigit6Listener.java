/*
 * Appends the digit 6 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit6Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit6Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("6");
		activity.updateCountrySpinner();
	}

}
