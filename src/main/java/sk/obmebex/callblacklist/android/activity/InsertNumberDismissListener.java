/*
 * Closes the insert-number screen when its dialog is cancelled, for example with the back button,
 * instead of answered.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertNumberDismissListener implements DialogInterface.OnCancelListener {

    final InsertPhoneNumberActivity activity;
    
    InsertNumberDismissListener(InsertPhoneNumberActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        activity.finish();
    }

}
