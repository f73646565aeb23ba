/*
 * Appends the digit 2 to the dial pad's number field, then calls the activity's
 * updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadDigit2Listener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadDigit2Listener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.phoneNumberEdit.append("2");
		activity.updateCountrySpinner();
	}

}
