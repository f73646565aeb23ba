package sk.obmebex.callblacklist.android.activity;

import android.os.Bundle;

/**
 * Starts VoteTask2 with the "vote" extra and sets no layout of its own.
 */
public class VotePhoneNumberActivity extends MainActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VoteTask2 task = new VoteTask2(this);
        task.execute(new String[] {(String)getIntent().getStringExtra("vote")});
    }
    
}
