/*
 * Appends the digit 1 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit1Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit1Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("1");
		activity.updateCountrySpinner();
	}

}
