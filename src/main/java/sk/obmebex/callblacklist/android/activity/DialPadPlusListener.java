/*
 * On a long press, replaces the whole number field with a lone '+' and calls updateCountrySpinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;

class DialPadPlusListener implements View.OnLongClickListener {

	final DialPadActivity activity;

	DialPadPlusListener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onLongClick(View v) {
		activity.phoneNumberEdit.setText("");
		activity.phoneNumberEdit.append("+");
		activity.updateCountrySpinner();
		// Returning true consumes the long press.
		return true;
	}

}
