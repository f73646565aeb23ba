/*
 * Appends the digit 8 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit8Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit8Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("8");
		activity.updateCountrySpinner();
	}

}
