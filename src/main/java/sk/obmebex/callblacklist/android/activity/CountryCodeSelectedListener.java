/*
 * Fills the activity's number field whenever an entry is chosen in the country-code spinner.
 */
package sk.obmebex.callblacklist.android.activity;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

class CountryCodeSelectedListener implements AdapterView.OnItemSelectedListener {

	final DialPadActivity activity;

	CountryCodeSelectedListener(DialPadActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemSelected(AdapterView parent, View view, int pos, long id) {
		((TextView) parent.getChildAt(0)).setTextColor(Color.WHITE);
		String selected = (String) parent.getItemAtPosition(pos);
		// a pending dialed number takes precedence over the selected country prefix
		if(activity.dialedNumber != null)
		{
			activity.phoneNumberEdit.setText(activity.dialedNumber);
			// Cleared after use, so later selections put the chosen prefix in the field instead.
			activity.dialedNumber = null;
		}
		else
		{	
			activity.phoneNumberEdit.setText("");
			// Keeps the text from the first '+' onward, so an entry 'SK +421' leaves '+421' in the
			// field.
			activity.phoneNumberEdit.append(selected.substring(selected.indexOf("+", 0))); 
		}
	}

	@Override
	public void onNothingSelected(AdapterView arg0) {

	}
}
