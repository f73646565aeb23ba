/*
 * Opens the view screen for one phone number when the attached button is clicked, passing the
 * number under the 'm' extra, the same key InsertNumberTask uses for that screen.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Intent;
import android.view.View;

class ViewNumberButtonListener implements View.OnClickListener {

    final CallLogLoader owner;
    private final String number;
    
    ViewNumberButtonListener(CallLogLoader owner, String number)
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
