package sk.obmebex.callblacklist.android.activity;

import android.os.Bundle;

/**
 * Starts VotePhoneNumberTask with the "vote" extra and sets no layout of its own.
 */
public class VotePhoneNumberActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VotePhoneNumberTask task = new VotePhoneNumberTask(this);
        task.execute(new String[] {getIntent().getStringExtra("vote")});
    }
    
}
