package sk.obmebex.callblacklist.android.activity;

import android.app.AlertDialog;
import android.os.Bundle;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.util.ContactLookup;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

/**
 * The InsertPhoneNumberActivity works like a non-UI class. It asks for
 * confirmation if the phone number is in the contacts and then starts
 * inserting the number.
 */
public class InsertPhoneNumberActivity extends MainActivity {

	/**
	 * Number from the "m" extra. If it matches a system contact, a dialog asks for confirmation
	 * before inserting; otherwise InsertNumberTask starts straight away.
	 */
	protected String phoneNumber;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_insert_phone_number);
        
        // Set up up caret
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
        // Get the default phone number from intent extra
        phoneNumber = getIntent().getStringExtra("m");
		
		// Set formatted phone number as title
        setTitle(MsisdnUtil.formatInternational(phoneNumber));

		// Check if the phone number is in the system contacts
		if (ContactLookup.findContact(this, phoneNumber) != null) {
	
        	// Show warning dialog
        	AlertDialog.Builder builder = new AlertDialog.Builder(this);
    		
    		// Warn that the number is in the contacts
    		builder.setMessage(R.string.insertnumber_numberInContacts);
            
    		// Ok button
    		builder.setPositiveButton(R.string.button_yes, new InsertNumberConfirmListener(this));

    		// Cancel button
    		builder.setNegativeButton(R.string.button_no, new InsertNumberCancelListener(this));
    			
    		// Cancel handler
    		builder.setOnCancelListener(new InsertNumberDismissListener(this));
        	
            // Finally, show the dialog
        	builder.show();

    	} else {

			// Insert the phone number
			new InsertNumberTask(this).execute(new String[] { phoneNumber });

    	}
	}
        
}
