/*
 * Dialog button listener bound to one insert-reason screen, which it keeps in its activity field.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class ReasonDialogClickListener implements DialogInterface.OnClickListener {
    final InsertReasonActivity activity;
    
    ReasonDialogClickListener(InsertReasonActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        
    }
}
