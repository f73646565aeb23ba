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
        // The screen stays open for the task's result handler, which closes it when done.
        InsertNumberTask task = new InsertNumberTask(activity);
        task.execute(activity.phoneNumber);
    }

}
