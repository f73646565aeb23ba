/*
 * Shows the short "agreed" toast on click, like AgreeToastListener, but holds the activity
 * directly instead of reaching it through an AgreeTask.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;

class AgreedToastListener implements View.OnClickListener {
	
	final ViewPhoneNumberActivity activity;
	
	AgreedToastListener(ViewPhoneNumberActivity activity ) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText( activity.getApplicationContext(), activity.getApplicationContext().getResources().getString(R.string.popup_toast_agreed), Toast.LENGTH_SHORT).show();
	}

}
