/*
 * Button listener for the vote-result dialog; it does nothing, and the dialog closes on its own.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.DialogInterface;

class OkClickListener implements DialogInterface.OnClickListener {

    final VoteTask task;

    OkClickListener(VoteTask task) {
        this.task = task;
    }

    public void onClick(DialogInterface dialog, int which) {

    }
}
