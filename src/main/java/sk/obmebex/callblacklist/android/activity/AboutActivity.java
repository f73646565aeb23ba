/*
 * Shows the about screen: fills in the app's version name from the package manager, makes the
 * feedback, website, terms-of-use and privacy-policy texts open their links when tapped, and
 * closes itself when the up caret is pressed.
 */
package sk.obmebex.callblacklist.android.activity;

import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import sk.obmebex.callblacklist.android.R;

public class AboutActivity extends MainActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		// Enable the up caret
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		
		// Determine the version number of this app
		try {
			TextView aboutVersion = (TextView) findViewById(R.id.aboutVersion);
			aboutVersion.setText(getResources().getString(R.string.about_version) 
					+ " " + getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (Throwable e) {
			// Catching Throwable means a missing package entry or view only gets logged, and the
			// version text keeps whatever the layout set.
			Log.e(AboutActivity.class.getSimpleName(), e.getMessage(), e);
		}
		
		// make clickable links for feedback, website, terms of use, privacy policy
		TextView aboutSendFeedBack = (TextView) findViewById(R.id.aboutSendFeedBack);
		// Without LinkMovementMethod, links in these texts would show but tapping them would do
		// nothing.
		aboutSendFeedBack.setMovementMethod(LinkMovementMethod.getInstance());
		TextView aboutWebsite = (TextView) findViewById(R.id.aboutWebsite);
		aboutWebsite.setMovementMethod(LinkMovementMethod.getInstance());
		TextView aboutTermsOfUse = (TextView) findViewById(R.id.aboutTermsOfUse);
		aboutTermsOfUse.setMovementMethod(LinkMovementMethod.getInstance());
		TextView aboutPrivacyPolicy = (TextView) findViewById(R.id.aboutPrivacyPolicy);
		aboutPrivacyPolicy.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		// The up caret is handled here and returns true; every other item goes to MainActivity,
		// and its answer is returned.
		switch (item.getItemId()) {
		case android.R.id.home:
			finish(); // Close this activity
			break;
		default:
			result = super.onOptionsItemSelected(item);
			break;
		}
		return result;
	}

}
