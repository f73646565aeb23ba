package sk.obmebex.callblacklist.android.service;

import android.content.DialogInterface;

class VoteClickListener implements DialogInterface.OnClickListener {
    final CallBlacklistWarner outer;

    private final String phoneNumber;
    private final String voteKey;

    /**
     * The first argument is what VoteTask sends. The second is what showNotification gets as its
     * number.
     */
    VoteClickListener(CallBlacklistWarner paramCallBlacklistWarner, String paramString1, String paramString2) {
        this.outer = paramCallBlacklistWarner;

        this.phoneNumber = paramString1;
        this.voteKey = paramString2;
    }

    /**
     * Dismisses, sends the vote in the background, then reposts the notification without a vote
     * action.
     */
    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
        new VoteTask(outer).execute(new String[] { phoneNumber });
        outer.showNotification(this.voteKey, null);
    }
}
