/*
 * Appends the digit 5 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit5Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit5Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("5");
		activity.updateCountrySpinner();
	}

}
