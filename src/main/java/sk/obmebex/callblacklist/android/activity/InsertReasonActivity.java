package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import sk.obmebex.callblacklist.android.R;

public class InsertReasonActivity extends MainActivity {

	/**
	 * This screen's own views; each screen reads and sends only its own.
	 */
	protected EditText reasonEditText;
	protected EditText lastContactEditText;
	
	/**
	 * The last-contact date of this screen, set by the date extras or the date picker.
	 */
	protected Calendar lastContactCalendar = Calendar.getInstance();
	
	protected String phoneNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_insert_reason);
		
		// Enable the up caret
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		// Get the default phone number from intent extra
		phoneNumber = getIntent().getStringExtra("m");
		
        reasonEditText = (EditText)this.findViewById(R.id.reasonEditText);
		lastContactEditText = (EditText)this.findViewById(R.id.lastContactEditText);
		
		if (getIntent().hasExtra("dateLastContactYear") && getIntent().hasExtra("dateLastContactMonth") && getIntent().hasExtra("dateLastContactDay")){
			// All three extras must be present. The month goes to Calendar.set unchanged, so it is
			// zero-based (0 is January). The time of day keeps its earlier value.
			lastContactCalendar.set(getIntent().getIntExtra("dateLastContactYear", 0), getIntent().getIntExtra("dateLastContactMonth", 0), getIntent().getIntExtra("dateLastContactDay", 0));
			lastContactEditText.setText(DateFormat.getDateFormat(this).format(lastContactCalendar.getTime()));
		}
	    lastContactEditText.setOnClickListener(new ReasonDateClickListener(this));
	}
	
	/**
	 * Click, call a reason inserting method
	 * @param view
	 */
	public void buttonInsertReasonOnClick(View view) {
		// The warning appears only when both reason and date are empty; either one alone is enough
		// to insert.
		if (((reasonEditText.getText().toString() == null) || ("".equals(reasonEditText.getText().toString()))) &&
			 ((lastContactEditText.getText().toString() == null) || ("".equals(lastContactEditText.getText().toString())))){
			
			// Create alert dialog
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
	    	
	        // Now set the message
	        builder.setMessage(getResources().getString(R.string.fe_reqReasonOrDate));
	            // Ok button
	        builder.setPositiveButton(android.R.string.ok, new ReasonDialogClickListener(this));
	        builder.show();

		} else {
			if ((reasonEditText.getText().toString() == null) || ("".equals(reasonEditText.getText().toString()))){
				reasonEditText.setText(null);
			}
			new InsertReasonTask(this).execute(new String[] {phoneNumber});
		}
	}

	/* (non-Javadoc)
	 * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up reopens the number screen for the same number instead of only finishing.
			Intent intent = new Intent(getApplicationContext(), ViewPhoneNumberActivity.class);
			intent.putExtra("m", phoneNumber);
			startActivity(intent);
			break;
		case R.id.action_insert_reason:
			// Runs the same check as the button; the view argument is never read, so null is
			// passed.
			buttonInsertReasonOnClick(null);
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.insert_reason_menu, menu);
		return true;
	}
	
}
