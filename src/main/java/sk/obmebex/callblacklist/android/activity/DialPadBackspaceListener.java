/*
 * Handles the dial pad's backspace button by sending a delete key press to the number field, as a
 * keyboard backspace would.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.KeyEvent;
import android.view.View;

class DialPadBackspaceListener implements View.OnClickListener {

	final DialPadActivity activity;

	DialPadBackspaceListener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// the first character is never deleted
		if(activity.phoneNumberEdit.getText().toString().length() > 1)
		{
			activity.phoneNumberEdit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		}
		// Runs even when nothing was deleted.
		activity.updateCountrySpinner();
	}

}
