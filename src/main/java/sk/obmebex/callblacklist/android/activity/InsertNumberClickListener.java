/*
 * Opens the insert-number screen for one phone number when the attached view is clicked, passing
 * the number as the 'm' extra.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Intent;
import android.view.View;

class InsertNumberClickListener implements View.OnClickListener {

    final CallLogLoader owner;
    private final String number;
    
    InsertNumberClickListener(CallLogLoader owner, String number)
    {
        this.owner = owner;
        this.number = number;
    }
    
    @Override
    public void onClick(View v)
    {
        // The intent is built from the application context but started through the CallLogLoader's
        // activity.
        Intent intent = new Intent(owner.activity.getApplicationContext(), InsertPhoneNumberActivity.class);
        intent.putExtra("m", number);
        owner.activity.startActivity(intent);
    }

}
