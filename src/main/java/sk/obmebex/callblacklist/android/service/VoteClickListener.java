/*
 * Handles the vote button: dismisses the dialog, sends the vote in the background and refreshes
 * the notification.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.DialogInterface;

class VoteClickListener implements DialogInterface.OnClickListener {
    final CallBlacklistWarner warner;

    private final String voteKey;
    private final String phoneNumber;

    VoteClickListener(CallBlacklistWarner warner, String voteKey, String phoneNumber) {
        this.warner = warner;

        this.voteKey = voteKey;
        this.phoneNumber = phoneNumber;
    }

    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        new VoteTask(warner).execute(new String[] { voteKey });
        // A null vote key makes the notification offer adding a reason instead of a second vote.
        warner.showNotification(this.phoneNumber, null);
    }
}
