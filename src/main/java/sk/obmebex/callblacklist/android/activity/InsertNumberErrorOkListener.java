/*
 * Closes the screen that owns the given task once the user confirms the task's error dialog with
 * its button.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.DialogInterface;

class InsertNumberErrorOkListener implements DialogInterface.OnClickListener {

    final InsertNumberTask task;
    
    InsertNumberErrorOkListener(InsertNumberTask task)
    {
        this.task = task;
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        task.activity.finish();
    }

}
