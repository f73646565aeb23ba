/*
 * Checks the about screen: its version line, and four text views that each carry a link span with
 * the expected target and answer taps through LinkMovementMethod.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.widget.TextView;

import org.junit.Test;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;

public class AboutActivityTest extends AppHost {

	@Test
	public void showsTheVersionAndClickableLinks() {
		AboutActivity activity = start(AboutActivity.class, null);

		assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.aboutVersion)).getText().toString());
		String[] links = { "mailto:feedback@numberservice.example", "http://numberservice.example/",
				"http://numberservice.example/terms", "http://numberservice.example/privacy" };
		int[] views = { R.id.aboutSendFeedBack, R.id.aboutWebsite, R.id.aboutTermsOfUse, R.id.aboutPrivacyPolicy };
		// links and views are paired by index, and only the first URLSpan of each text is checked.
		for (int i = 0; i < views.length; i++) {
			TextView view = (TextView) activity.findViewById(views[i]);
			// The cast fails if the view's text was set as a plain string without spans.
			Spanned text = (Spanned) view.getText();
			assertEquals(links[i], text.getSpans(0, text.length(), URLSpan.class)[0].getURL());
			assertTrue(view.getMovementMethod() instanceof LinkMovementMethod);
		}
	}
}
