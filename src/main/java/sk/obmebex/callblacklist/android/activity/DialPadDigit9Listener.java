/*
 * Appends the digit 9 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit9Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit9Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("9");
		activity.updateCountrySpinner();
	}

}
