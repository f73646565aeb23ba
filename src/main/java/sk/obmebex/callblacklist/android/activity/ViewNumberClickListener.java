/*
 * Opens the view screen for one phone number when the attached view is clicked, starting it from
 * the CallLogLoader's activity with the number as the 'm' extra.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Intent;
import android.view.View;

class ViewNumberClickListener implements View.OnClickListener {

    final CallLogLoader owner;
    private final String number;
    
    ViewNumberClickListener(CallLogLoader owner, String number)
    {
        this.owner = owner;
        this.number = number;
    }
    
    @Override
    public void onClick(View v)
    {
        Intent intent = new Intent(owner.activity.getApplicationContext(), ViewPhoneNumberActivity.class);
        intent.putExtra("m", number);
        owner.activity.startActivity(intent);
    }

}
