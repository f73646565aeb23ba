/*
 * Closes the warning dialog when its close button is pressed; the warner it holds is not used
 * here.
 */
package sk.obmebex.callblacklist.android.service;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final CallBlacklistWarner warner;

    DismissClickListener(CallBlacklistWarner warner) {
        this.warner = warner;
    }

    public void onClick (DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
