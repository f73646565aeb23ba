/*
 * Appends the digit 4 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit4Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit4Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("4");
		activity.updateCountrySpinner();
	}

}
