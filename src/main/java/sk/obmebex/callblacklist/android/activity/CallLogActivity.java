package sk.obmebex.callblacklist.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;

import sk.obmebex.callblacklist.android.R;

/**
 * Shows the call log, loaded by CallLogLoader. The content stays invisible behind a progress bar
 * while it loads.
 */
public class CallLogActivity extends MainActivity {
	
	// Loads the call log
	protected CallLogLoader viewCallLogTask;

	// dp sizes
	protected int spacingSmall = 8;
	protected int spacingMedium = 11;
	protected int spacingLarge = 16;
	protected int buttonSize = 24;
	protected int buttonSizeLarge = 40;

	// sp sizes
	protected int textSizeLarge = 20;
	protected int textSizeMedium = 14;
	protected int textSizeSmall = 12;

	// Layout elements
	protected ScrollView contentScrollView;
	protected LinearLayout contentLayout;
	protected LinearLayout.LayoutParams weightParams;
	protected LinearLayout.LayoutParams buttonParams;
	protected LinearLayout.LayoutParams iconParams;

	protected ProgressBar progressBar;
	
    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getResources().getString(R.string.title_activity_call_log));
        
        // Create main layout
        contentLayout = new LinearLayout(this);
        contentLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        
    	// Calculate dp sizes
    	spacingSmall = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingSmall, getResources().getDisplayMetrics());
    	// Each size field holds dp until here and pixels afterwards. The cast truncates: 11 dp at
    	// density 1.5 gives 16.5, which is stored as 16.
    	spacingMedium = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingMedium, getResources().getDisplayMetrics());
    	spacingLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spacingLarge, getResources().getDisplayMetrics());
    	buttonSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonSize, getResources().getDisplayMetrics());
    	buttonSizeLarge = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, buttonSizeLarge, getResources().getDisplayMetrics());

       	// Create layout parameters
		weightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	// Views using these params share the spare width by weight and are centred.
    	weightParams.weight = 0.5f;
    	weightParams.gravity = Gravity.CENTER;
    	
    	// Buttons have a fixed width and height and a small right margin
		buttonParams = new LinearLayout.LayoutParams(buttonSize, buttonSize); 
		buttonParams.setMargins(0, 0, spacingSmall, 0);
		buttonParams.gravity = Gravity.CENTER;
		iconParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
		iconParams.gravity = Gravity.CENTER;
		
    	// Start a task that loads the call log
        viewCallLogTask = new CallLogLoader(this);
        // The task is kept in a field so onDestroy can cancel it.
        viewCallLogTask.execute(new String[] {});

        // Inflate layout
        setContentView(R.layout.activity_call_log);
		
		// Show the notification icon in the action bar
		getSupportActionBar().setIcon(R.drawable.ic_notification);

		// Prepare content
        contentScrollView = (ScrollView) findViewById(R.id.callLogContentScrollView);
        // Stays invisible while the progress bar is shown in its place.
        contentScrollView.setVisibility(View.INVISIBLE);
        
		// Display the circular progress bar while contents load
        progressBar = (ProgressBar) findViewById(R.id.callLogProgressBarCircle);
		progressBar.setVisibility(View.VISIBLE);
    }

    @Override 
    protected void onDestroy() {
    	// Cancel loading the call log
		if ((viewCallLogTask != null) && (!viewCallLogTask.isCancelled())) {
			// Cancelling before super.onDestroy keeps the loader from working on for an activity
			// that is being destroyed.
			viewCallLogTask.cancel(true);
			Log.e(CallLogActivity.class.getSimpleName(), "viewCallLogTask cancelled manually");
		}
    	super.onDestroy();
    }
    
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.call_log_menu, menu);
		return true;
	}

	/**
	 * Listener: open dial pad activity when button clicked. 
	 * @param view The view that was clicked.
	 */
	public void showDialPad(View view) {
		Intent intent = new Intent(this, DialPadActivity.class);
		startActivity(intent);
	}
	
}
