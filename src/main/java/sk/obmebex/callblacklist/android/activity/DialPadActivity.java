package sk.obmebex.callblacklist.android.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.util.CountryCodes;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

/**
 * Activity to show a dial pad and enter a phone number into it.
 */
public class DialPadActivity extends MainActivity {

	/**
	 * Number taken from a dial or call intent; null when the screen opened without one.
	 */
	String dialedNumber = null;
	EditText phoneNumberEdit;

	private LinearLayout button1;
	private LinearLayout button2;
	private LinearLayout button3;
	private LinearLayout button4;
	private LinearLayout button5;
	private LinearLayout button6;
	private LinearLayout button7;
	private LinearLayout button8;
	private LinearLayout button9;
	private LinearLayout button0;

	private ImageView backspaceButton;
	private Spinner countrySpinner;
	
	private View.OnTouchListener touchListener = new DialPadTouchListener(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getResources().getString(R.string.title_activity_dial_pad));
		setContentView(R.layout.activity_dial_pad);
		
		// Enable the up caret
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Find the phone number field
		phoneNumberEdit = (EditText) findViewById(R.id.phoneNumber);
		
		// Get the number transferred from another activity or other app
		Intent intent = getIntent();
		// Only dial, call and privileged-call intents that carry data prefill the number. Anything
		// else falls back to the SIM country prefix.
		if ((intent != null) && (intent.getDataString() != null) && ((Intent.ACTION_DIAL.equals(intent.getAction())
				|| Intent.ACTION_CALL.equals(intent.getAction())
				|| "android.intent.action.CALL_PRIVILEGED".equals(intent.getAction())))) {
		
			// Get the number to call from the dial intent
			dialedNumber = MsisdnUtil.toE164(Uri.decode(intent.getDataString()).replaceAll("[^0-9+]", ""), this);
			// Decoded, stripped to digits and "+", and put in E.164: "tel:%2B12%20345" becomes
			// "+12345", and a national number takes the network's or SIM's country code.
			phoneNumberEdit.setText(dialedNumber);
			
		} else {

			// Get the country iso code from the system and convert to prefix if available
			phoneNumberEdit.setText("+1"); // Default if no SIM country iso code can be found
			// "+1" stays when the SIM iso is null or has no entry in CountryCodes. The iso is
			// upper-cased before the lookup.
			TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
			String countryIso = manager.getSimCountryIso();
			if (countryIso != null) {
				String countryPrefix = CountryCodes.countryCodes.get(countryIso.toUpperCase());
				if (countryPrefix != null) {
					phoneNumberEdit.setText(countryPrefix);
				}
			}
		}
		
		countrySpinner = (Spinner) findViewById(R.id.country);
		countrySpinner.setOnItemSelectedListener(new CountryCodeSelectedListener(this));
		
		// Dial pad buttons
		button1 = (LinearLayout) findViewById(R.id.button1);
		// All digit buttons share one touch listener; each has its own click listener for its
		// digit.
		button1.setOnTouchListener(touchListener);
		button1.setOnClickListener(new DialPadDigit1Listener(this));
		
		button2 = (LinearLayout) findViewById(R.id.button2);
		button2.setOnTouchListener(touchListener);
		button2.setOnClickListener(new DialPadDigit2Listener(this));
		
		button3 = (LinearLayout) findViewById(R.id.button3);
		button3.setOnTouchListener(touchListener);
		button3.setOnClickListener(new DialPadDigit3Listener(this));

		button4 = (LinearLayout) findViewById(R.id.button4);
		button4.setOnTouchListener(touchListener);
		button4.setOnClickListener(new DialPadDigit4Listener(this));
		
		button5 = (LinearLayout) findViewById(R.id.button5);
		button5.setOnTouchListener(touchListener);
		button5.setOnClickListener(new DialPadDigit5Listener(this));
		
		button6 = (LinearLayout) findViewById(R.id.button6);
		button6.setOnTouchListener(touchListener);
		button6.setOnClickListener(new DialPadDigit6Listener(this));

		button7 = (LinearLayout) findViewById(R.id.button7);
		button7.setOnTouchListener(touchListener);
		button7.setOnClickListener(new DialPadDigit7Listener(this));
		
		button8 = (LinearLayout) findViewById(R.id.button8);
		button8.setOnTouchListener(touchListener);
		button8.setOnClickListener(new DialPadDigit8Listener(this));
		
		button9 = (LinearLayout) findViewById(R.id.button9);
		button9.setOnTouchListener(touchListener);
		button9.setOnClickListener(new DialPadDigit9Listener(this));

		button0 = (LinearLayout) findViewById(R.id.button0);
		button0.setOnTouchListener(touchListener);
		button0.setOnClickListener(new DialPadDigit0Listener(this));
		
		backspaceButton = (ImageView) findViewById(R.id.buttonBackspace);
		backspaceButton.setOnClickListener(new DialPadBackspaceListener(this));
		// A long press on backspace runs DialPadPlusListener instead of deleting.
		backspaceButton.setOnLongClickListener(new DialPadPlusListener(this));

		// Update the Country Spinner to match the current text
		updateCountrySpinner();
	}

	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.dial_pad_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); // Close this activity
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

	/**
	 * Updates dial-pad's top country spinner
	 */
	final void updateCountrySpinner(){
		String typedNumber = phoneNumberEdit.getText().toString();
		int selectedIndex = -1;
		int index = 0;
		String biggestCode = "";
		String entryName = "";
		// Input shorter than two characters, such as "" or "+", skips matching and shows the
		// placeholder text.
		if (typedNumber.length() >= 2){
			String[] entries = getResources().getStringArray(R.array.countries_array);
	        for (String entry : entries){
	        	// Every countries_array entry must contain "+"; its prefix is the text from the
	        	// first "+" on. The longest matching prefix wins, so "+1264..." picks a "+1264"
	        	// entry over a "+1" one. Among equal lengths, the earliest entry is kept.
	        	if (typedNumber.startsWith(entry.substring(entry.indexOf("+", 0)))  && (entry.substring(entry.indexOf("+", 0)).length() > biggestCode.length())){
	        		biggestCode = entry.substring(entry.indexOf("+", 0));
	        		selectedIndex = index;
	        		entryName = entry;
	        	}
	        	index++;
	        }
		}
		if (!biggestCode.equals("")){
			countrySpinner.setSelection(selectedIndex);
			// getChildAt(0) is null until the spinner has a child view; then only setSelection
			// takes effect.
			if (countrySpinner.getChildAt(0) != null){
            	((TextView) countrySpinner.getChildAt(0)).setText(entryName);
            }
		} else {
			// With no match the selection is left as it was; only the shown text changes to the
			// placeholder.
			if (countrySpinner.getChildAt(0) != null){
            	((TextView) countrySpinner.getChildAt(0)).setText(getResources().getString(R.string.spinner_country));
		    }
		}
	}

	/**
	 * Listener: View phone number activity
	 * @param view The view that was clicked.
	 */
	public void viewPhoneNumber(View view) {
		Intent intent = new Intent(this, ViewPhoneNumberActivity.class);
		// The "m" extra carries the field's raw text with no normalising.
		intent.putExtra("m", phoneNumberEdit.getText().toString());
		startActivity(intent);
	}

	/**
	 * Listener: Insert phone number activity
	 * @param view The view that was clicked.
	 */
	public void insertPhoneNumber(View view) {
		Intent intent = new Intent(this, InsertPhoneNumberActivity.class);
		intent.putExtra("m", phoneNumberEdit.getText().toString());
		startActivity(intent);
	}

}
