/*
 * Swaps a view's background between the pressed and normal line drawables as a touch goes down and
 * comes up.
 */
package sk.obmebex.callblacklist.android.activity;

import android.view.MotionEvent;
import android.view.View;

import sk.obmebex.callblacklist.android.R;

class DialPadTouchListener implements View.OnTouchListener {

	final DialPadActivity activity;

	DialPadTouchListener(DialPadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if(ev.getAction() == MotionEvent.ACTION_UP)
		{
			v.setBackgroundResource(R.drawable.textlines);
		}
		else if(ev.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setBackgroundResource(R.drawable.textlines_pressed);
		}
		// Returning false leaves the event unconsumed, so the view's own click handling still
		// runs.
		return false;
	}

}
