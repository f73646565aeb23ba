/*
 * Click handler set on the agree icon after a successful vote; it only shows the short "agreed"
 * toast, reaching the activity through the AgreeTask it was given.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.View;
import android.widget.Toast;

import sk.obmebex.callblacklist.android.R;

class AgreeToastListener implements View.OnClickListener {
	
	final AgreeTask task;
	
	AgreeToastListener(AgreeTask task ) {
		this.task = task;
	}

	@Override
	public void onClick(View v) {
		Toast.makeText( task.activity.getApplicationContext(), task.activity.getApplicationContext().getResources().getString(R.string.popup_toast_agreed), Toast.LENGTH_SHORT).show();
	}

}
