package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertNumberConfirmListener implements DialogInterface.OnClickListener {

    final InsertPhoneNumberActivity activity;
    
    InsertNumberConfirmListener(InsertPhoneNumberActivity activity)
    {
        this.activity = activity;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        // The task starts before finish; its result handler still uses this activity for dialogs
        // and navigation.
        InsertNumberTask task = new InsertNumberTask(activity);
        task.execute(activity.phoneNumber);
        
        // Closes the confirm screen while the request runs.
        activity.finish();
    }

}
