/*
 * Closes the screen that owns the given task when the task's error dialog is cancelled instead of
 * confirmed.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertNumberErrorCancelListener implements DialogInterface.OnCancelListener {

    final InsertNumberTask task;
    
    InsertNumberErrorCancelListener(InsertNumberTask task)
    {
        this.task = task;
    }
    
    @Override
    public void onCancel(DialogInterface dialog)
    {
        task.activity.finish();
    }

}
