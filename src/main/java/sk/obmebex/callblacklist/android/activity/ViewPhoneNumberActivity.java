/*
 * Shows the information held for one phone number, passed in the "m" extra; the optional "pa"
 * extra ("added" or "updated") picks the headline wording. onCreate hides the content behind a
 * progress bar and starts a ViewNumberTask. showPhoneNumberInfo takes the JSON response, shows the
 * content and fills either the listed view (warnings, votes, vote button, reasons) or the
 * not-listed view. Reasons are built row by row by showReasons and addReason into reasonsLayout. A
 * listed number is saved with its vote key and headline in the local cache. Any exception while
 * building views is logged and reported, and it closes the activity.
 */
package sk.obmebex.callblacklist.android.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.util.ContactLookup;
import sk.obmebex.callblacklist.android.util.DateUtil;
import sk.obmebex.callblacklist.android.util.ErrorReporter;
import sk.obmebex.callblacklist.android.util.IdGenerator;
import sk.obmebex.callblacklist.android.util.MsisdnUtil;

public class ViewPhoneNumberActivity extends MainActivity {
	
	protected ProgressBar progressBar;
	protected ScrollView contentScrollView;
	protected LinearLayout reasonsLayout;
	
	protected String phoneNumber;
	protected String action;
	protected String dateCreated;
	
	protected LinearLayout.LayoutParams itemLayoutParams;
	protected LinearLayout.LayoutParams avatarLayoutParams;
	
	/**
	 * Values are in dp until onCreate overwrites padding, avatarSize and votesBoxSize with pixel
	 * values; before that they hold dp numbers.
	 */
	protected int padding = 16;
	protected int avatarSize = 24; 
	protected int votesBoxSize = 40;
	
	/**
	 * Text sizes stay as plain numbers because setTextSize is given the unit at each call.
	 */
	protected int votesTextSize = 19;
	protected int reasonTextSize = 14;
	protected int lastContactTextSize = 12;
	protected int addedTextSize = 12;
	
	/**
	 * Kept so onDestroy can cancel a load that is still running.
	 */
	protected ViewNumberTask loadTask = null; 
	
	/**
	 * Backgrounds for each reason's votes box; addReason picks one at random per row.
	 */
	protected int[] avatarDrawables = new int[] {
			R.drawable.avatar1,
			R.drawable.avatar2,
			R.drawable.avatar3,
			R.drawable.avatar4,
			R.drawable.avatar5,
			R.drawable.avatar6,
			R.drawable.avatar7,
			R.drawable.avatar8,
			R.drawable.avatar9,
			R.drawable.avatar10,
			R.drawable.avatar11,
			R.drawable.avatar12,
			R.drawable.avatar13,
			R.drawable.avatar14,
			R.drawable.avatar15,
			R.drawable.avatar16,
	}; 
	
	protected Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_phone_number);
        
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Clears the action bar title.
        setTitle(null);
        
        contentScrollView = (ScrollView)findViewById(R.id.contentScrollView);
        contentScrollView.setVisibility(View.INVISIBLE);
        progressBar = (ProgressBar)findViewById(R.id.progressBarCircle);
        progressBar.setVisibility(View.VISIBLE);
        
        reasonsLayout = (LinearLayout)findViewById(R.id.reasons);
        
        // applyDimension multiplies dp by the screen density; at density 2.0 a padding of 16
        // becomes 32 px.
        padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, padding, getResources().getDisplayMetrics());
        avatarSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, avatarSize, getResources().getDisplayMetrics());
        votesBoxSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, votesBoxSize, getResources().getDisplayMetrics());
        
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The status column takes the space left after the fixed-size votes box and vote button.
        itemLayoutParams.weight = 0.5f;
        itemLayoutParams.gravity = Gravity.CENTER;
        avatarLayoutParams = new LinearLayout.LayoutParams(avatarSize, avatarSize);
        avatarLayoutParams.gravity = Gravity.CENTER;

        // "m" is the number to look up and to pass on to insert screens; "pa" only changes the
        // headline text.
        phoneNumber = getIntent().getStringExtra("m");
        action = getIntent().getStringExtra("pa");
        
        loadTask = new ViewNumberTask(this);
        // The number goes to the task as its single argument.
        loadTask.execute(new String[] {phoneNumber});
    }
    
    @Override 
    protected void onDestroy() {
    	// Cancelling stops onPostExecute from being delivered into an activity that is being
    	// destroyed.
    	if (loadTask != null && !loadTask.isCancelled()){
    		loadTask.cancel(true);
    	}
    	super.onDestroy();
    }    
    
    protected void showPhoneNumberInfo(JSONObject jsonResponse){
		// Content is shown before parsing, so a later exception still leaves the screen visible
		// until finish takes effect.
		progressBar.setVisibility(View.INVISIBLE);
		contentScrollView.setVisibility(View.VISIBLE);

		TextView textView;
		LinearLayout contentLayout;
		String voteKey = null;
    	
    	try {
    		textView = (TextView) findViewById(R.id.blacklistResultText);
			
			// A number counts as listed only when "pn" is present with a positive "votes"; a
			// missing "votes" throws and ends in the catch.
			if (jsonResponse.has("pn") && jsonResponse.getJSONObject("pn") != null && jsonResponse.getJSONObject("pn").getInt("votes") > 0){
				JSONObject pn = jsonResponse.getJSONObject("pn");

				// Any action other than "added" or "updated", including a missing extra, gives the
				// plain listed text.
				if ("added".equals(action)){
					textView.setText(String.format(getResources().getString(R.string.viewnumber_onblacklist_added), MsisdnUtil.formatInternational(phoneNumber)));
				} else if ("updated".equals(action)){
					textView.setText(String.format(getResources().getString(R.string.viewnumber_onblacklist_updated), MsisdnUtil.formatInternational(phoneNumber)));
				} else {
					textView.setText(String.format(getResources().getString(R.string.viewnumber_onblacklist), MsisdnUtil.formatInternational(phoneNumber)));
				}
				
				contentLayout = (LinearLayout) findViewById(R.id.phoneNumberWarningsLayout);
				textView = (TextView) findViewById(R.id.phoneNumberWarningsText);

				//contacts
				if (ContactLookup.findContact(this, phoneNumber) != null){
					// A warning is shown when the number is also in the device contacts.
					textView.setText(getResources().getString(R.string.viewnumber_warningNumberInContacts));
					contentLayout.setVisibility(View.VISIBLE);
				}
				
				//call log
				Date lastContact = ContactLookup.getLastContactDate(getApplicationContext(), phoneNumber);
				
				if (lastContact != null){
					String txt = String.format(getResources().getString(R.string.viewnumber_warningLastContact), DateFormat.getDateFormat(getApplicationContext()).format(lastContact));
					
					// Example: with the contacts warning already set, the last-contact line is
					// appended after a newline; without it, the text holds only that line.
					if (textView.getText() != null && textView.getText().length() > 0){
		    			textView.setText(textView.getText() + "\n" + txt);
		    		} else {
		    			textView.setText(txt);
		    		}
					
					contentLayout.setVisibility(View.VISIBLE);
				}

				//voting
				if (pn.has("voteKey")){
					voteKey = pn.getString("voteKey");
				}
				ImageView imageView = (ImageView) findViewById(R.id.buttonVote);
				// A present voteKey means the user can still vote; without it the button shows the
				// voted icon and only shows a toast.
				if (voteKey != null){
					imageView.setOnClickListener(new VoteClickListener(this, voteKey));
				} else {
					imageView.setImageResource(R.drawable.ic_action_voted);
					imageView.setOnClickListener(new VotedToastListener(this));
				}
				
				//date created
				if (pn.has("dateCreated")){
					// The server date is parsed and reformatted in the device's date format; with
					// no "dateCreated" the value is null.
					dateCreated = DateFormat.getDateFormat(getApplicationContext()).format(DateUtil.parseDate(pn.getString("dateCreated"))); 
				} else {
					dateCreated = null;
				}
				
				//votes
				String votes = "0";
				if (pn.has("votes")) votes = pn.getString("votes");
				
				textView = (TextView) findViewById(R.id.blacklistAddedAndVotes);
				// Example: "1200" votes shows "999+", and "42" shows "42". A non-numeric value
				// throws and is handled by the catch.
				if (Integer.valueOf(votes) <= 999){
					textView.setText(String.format(getResources().getString(R.string.viewnumber_addedAndVotes), votes, dateCreated));
				} else {
					textView.setText(String.format(getResources().getString(R.string.viewnumber_addedAndVotes), 999 + "+", dateCreated));
				}

				//reasons
				boolean hasReasons = false;
				
				// hasReasons is true only when "r" holds a non-empty "reasons" array.
				JSONObject reasons = jsonResponse.getJSONObject("r");
				
				if (reasons != null){
					JSONArray reasonsArray;
					
					if (reasons.has("reasons")){
						reasonsArray = reasons.getJSONArray("reasons");
						if (reasonsArray != null && reasonsArray.length() > 0){
							hasReasons = true;
						}
					}
				}
				
				boolean canWriteReason = false;
				if (pn.has("canWriteReason")) canWriteReason = pn.getBoolean("canWriteReason");
				
				boolean writtenReason = false;
				if (pn.has("writtenReason")) writtenReason = pn.getBoolean("writtenReason");
				
				// The insert-reason button appears only if the user may write a reason and has not
				// yet. Its empty-state hint shows only when there are no reasons.
				if (!writtenReason && canWriteReason){
					ImageButton imageButton = (ImageButton) findViewById(R.id.buttonInsertReason);
					LinearLayout noReasonsYetLayout = (LinearLayout) findViewById(R.id.noReasonsYetLayout);
					imageButton.setVisibility(View.VISIBLE);
					
					if (hasReasons){
						noReasonsYetLayout.setVisibility(View.GONE);
					} else {
						noReasonsYetLayout.setVisibility(View.VISIBLE);
					}
				}
				
				// showReasons reads the same response again to build the rows and the load-more
				// button.
				if (hasReasons) showReasons(jsonResponse);
				
				//save number
				PhoneNumberCacheDbHelper.saveNumber(phoneNumber, voteKey, getApplicationContext());
				
				//headline
				String headline = null; 
				if (pn.has("headline")) headline = pn.getString("headline");
				// The headline is passed even when missing, as null.
				PhoneNumberCacheDbHelper.updateHeadline(phoneNumber, headline, getApplicationContext());
			} else {
				// Not listed: the data and reasons sections are hidden and the add-number controls
				// are shown.
				textView.setText(String.format(getResources().getString(R.string.viewnumber_notonblacklist), MsisdnUtil.formatInternational(phoneNumber)));

				findViewById(R.id.phoneNumberDataLayout).setVisibility(View.GONE);
				findViewById(R.id.reasons).setVisibility(View.GONE);
				findViewById(R.id.addThisNumberLayout).setVisibility(View.VISIBLE);
				findViewById(R.id.buttonAddThisNumber).setVisibility(View.VISIBLE);
			}
		} catch (Throwable t){
			Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.reportError(getApplicationContext());
			finish();
		}
    }
    
    //adds the reasons from the response and the button for loading more of them
    protected void showReasons(JSONObject json){
		// Without "more" no load-more button is shown; without "offset" the button gets offset 0.
		boolean hasMore = false;
		long reasonsOffset = 0;
		
		try {
	    	if (json.has("r")){
	    		JSONObject reasons = json.getJSONObject("r");
	    		if (reasons != null){
		    		JSONArray reasonsArray;
		    		
		    		if (reasons.has("reasons")){
		    			reasonsArray = reasons.getJSONArray("reasons");
		    			
		    			// Rows are appended in array order below any rows already in
		    			// reasonsLayout, so later pages add to the list.
		    			for (int i = 0; i < reasonsArray.length(); i++){
		    				addReason(reasonsArray.getJSONObject(i));
		    			}
		    		}
		    		
		    		ImageView imageView = (ImageView) findViewById(R.id.moreReasons);
		    			    	    		    		
		    		if (reasons.has("more")) hasMore = reasons.getBoolean("more");
		    		if (hasMore){
		    			if (reasons.has("offset")) reasonsOffset = reasons.getLong("offset");
		    			imageView.setVisibility(View.VISIBLE);
		    			// The listener receives the offset given by the response for loading the
		    			// next page.
		    			imageView.setOnClickListener(new PhoneInfoClickListener(this, reasonsOffset));
		    		} else {
		    			imageView.setVisibility(View.GONE);
		    		}
	    		}
	    	}
		} catch (Throwable t){
			Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.reportError(getApplicationContext());
			finish();
		}

    }
    
    /**
     * Builds one reason row: a votes box with a random background, a column holding the reason
     * text, last-call date and added date, and, for other users' reasons, an agree button.
     */
    protected void addReason(JSONObject reason){
    	LinearLayout objectLayout;
    	
    	try {
			objectLayout = new LinearLayout(this);
			objectLayout.setBackgroundResource(R.drawable.reasons);
			objectLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			
			objectLayout.setOrientation(LinearLayout.HORIZONTAL);
			objectLayout.setPadding(padding, padding, padding, padding);
			
			//number of votes
			
			TextView votesBox = new TextView(this);
			votesBox.setId(IdGenerator.generateId());
			
			LayoutParams leftLp = new LayoutParams(votesBoxSize, votesBoxSize);
			votesBox.setLayoutParams(leftLp);
			votesBox.setGravity(Gravity.CENTER);
			// The background changes on every call, so the same reason can look different on each
			// load.
			votesBox.setBackgroundResource(avatarDrawables[random.nextInt(avatarDrawables.length)]);
			votesBox.setTextColor(Color.BLACK);
			// Unlike the other text sizes, the votes number uses DIP units.
			votesBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, votesTextSize);
			objectLayout.addView(votesBox);
			
			if (reason.has("votes")){
				String votes = reason.getString("votes");
				// Example: "150" shows "99+"; a reason without "votes" leaves the box empty.
				if (Integer.valueOf(votes) <= 99){
					votesBox.setText(votes);
				} else {
					votesBox.setText(99 + "+");
				}
			}
			
			//status
			
			LinearLayout statusLayout = new LinearLayout(this);
			statusLayout.setLayoutParams(itemLayoutParams);
			statusLayout.setOrientation(LinearLayout.VERTICAL);
			statusLayout.setPadding(padding, 0, padding, 0);
			objectLayout.addView(statusLayout);
			
			//reason
			if (reason.has("reason")){
				TextView textView = new TextView(this);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, reasonTextSize); 
				textView.setTextColor(Color.BLACK); 
				textView.setAlpha(0.87f);
				textView.setText(reason.getString("reason"));
				statusLayout.addView(textView);
			}
			
			//last contact
			if (reason.has("dateCalled")){
				TextView textView = new TextView(this);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, lastContactTextSize); 
				textView.setTextColor(Color.BLACK); 
				textView.setAlpha(0.54f);
				textView.setText(getResources().getString(R.string.viewnumber_lastcontact) + DateFormat.getDateFormat(getApplicationContext()).format(DateUtil.parseDate(reason.getString("dateCalled"))));
				statusLayout.addView(textView);
			}

			//dateCreated / your reason
			if (reason.has("dateCreated")){
				TextView textView = new TextView(this);
				textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
				textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, addedTextSize); 
				textView.setTextColor(Color.BLACK); 
				textView.setAlpha(0.54f);
				textView.setText(getResources().getString(R.string.viewnumber_added) + DateFormat.getDateFormat(getApplicationContext()).format(DateUtil.parseDate(reason.getString("dateCreated"))));
				statusLayout.addView(textView);
				
				// The "your reason" suffix is appended only to the added-date line, so it needs
				// "dateCreated" as well.
				if (reason.has("myReason") && reason.getBoolean("myReason")) {
					String txt = textView.getText() + getResources().getString(R.string.viewnumber_yourReason);
					textView.setText(txt);
				}
			}
			
			// vote
			
			if (!reason.has("myReason") || !reason.getBoolean("myReason")){
				// The user's own reasons get no agree button.
				ImageView buttonImage = new ImageView(this);
				buttonImage.setId(IdGenerator.generateId());
				
				buttonImage.setLayoutParams(avatarLayoutParams);
				
				String key = null;
				if (reason.has("voteKey")) key = reason.getString("voteKey");
				
	    		if (key != null){
					// The generated ids of the button and the votes box are passed as strings to
					// AgreeClickListener.
					String id = String.valueOf(buttonImage.getId()); 
	    			String votesId = String.valueOf(votesBox.getId()); 
	    			buttonImage.setImageResource(R.drawable.ic_action_agree);
	    			buttonImage.setOnClickListener(new AgreeClickListener(this, key, id, votesId));
	    		} else {
	    			buttonImage.setImageResource(R.drawable.ic_action_agreed);
	    			buttonImage.setOnClickListener(new AgreedToastListener(this));
	    		}
	    		
	    		objectLayout.addView(buttonImage);
			}
			reasonsLayout.addView(objectLayout);
		} catch (Throwable t){
			Log.e("ViewPhoneNumberActivity", t.getMessage(), t);
			ErrorReporter.reportError(getApplicationContext());
			finish();
		}
    	
    }
    
    /**
     * Both insert methods take a View so they fit the signature android:onClick needs. Each passes
     * the current number in the "m" extra.
     */
    public void insertReason(View view){
    	Intent intent = new Intent(this, InsertReasonActivity.class);
    	intent.putExtra("m", phoneNumber);
    	startActivity(intent);
    }
    
    public void insertPhoneNumber(View view){
    	Intent intent = new Intent(this, InsertPhoneNumberActivity.class);
    	intent.putExtra("m", phoneNumber);
    	startActivity(intent);
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.view_phone_number_menu, menu);
        return true;
    }
}
