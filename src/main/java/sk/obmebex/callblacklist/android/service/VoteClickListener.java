package sk.obmebex.callblacklist.android.service;

import android.content.DialogInterface;

class VoteClickListener implements DialogInterface.OnClickListener {
    final CallBlacklistWarner outer;

    private final String voteKey;
    private final String phoneNumber;

    VoteClickListener(CallBlacklistWarner paramCallBlacklistWarner, String voteKey, String phoneNumber) {
        this.outer = paramCallBlacklistWarner;

        this.voteKey = voteKey;
        this.phoneNumber = phoneNumber;
    }

    /**
     * Dismisses, sends the vote in the background, then reposts the notification without a vote
     * action.
     */
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        new VoteTask(outer).execute(new String[] { voteKey });
        outer.showNotification(this.phoneNumber, null);
    }
}
