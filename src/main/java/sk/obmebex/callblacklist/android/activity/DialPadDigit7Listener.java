/*
 * Appends the digit 7 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit7Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit7Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("7");
		activity.updateCountrySpinner();
	}

}
