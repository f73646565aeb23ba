/*
 * Closes the insert-number screen when the attached dialog button is clicked, whatever button
 * index is passed in.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertNumberCancelListener implements DialogInterface.OnClickListener {

    final InsertPhoneNumberActivity activity;
    
    InsertNumberCancelListener(InsertPhoneNumberActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        activity.finish();
    }

}
