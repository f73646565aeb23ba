/*
 * Tests the number screen. On start it asks NumberService about the number in extra "m" and shows
 * whether it is listed, its votes and added date, warnings from the contacts and call log, and a
 * first page of reasons. Further tests load more reasons, vote, and agree with a reason. Others
 * cover the wording after adding or updating, the user's own reason, a refused stale vote, and
 * failures that toast or show a form error. One test drives CallBlacklistClient directly to show
 * that its requests keep nothing from earlier ones.
 */
package sk.obmebex.callblacklist.android.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static sk.obmebex.callblacklist.android.activity.CallLogActivityTest.icon;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.CallLog;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;

import sk.obmebex.callblacklist.android.AppHost;
import sk.obmebex.callblacklist.android.R;
import sk.obmebex.callblacklist.android.db.PhoneNumberCacheDbHelper;
import sk.obmebex.callblacklist.android.network.CallBlacklistClient;
import standin.NumberService;

public class ViewPhoneNumberActivityTest extends AppHost {

	static final String NUMBER = "+421905111111";

	/** Lists NUMBER by another user, with four reasons; the newest is "Robocall". */
	void listWithReasons() {
		// Keyed without "+"; "someone" is the only voter, so the count starts at 1.
		service.list("421905111111", "someone");
		service.reason("421905111111", "someone", "Sells insurance", null);
		// A reason with only a date and no text.
		service.reason("421905111111", "another", null, new Date(0));
		// This reason gets a second agreement, so its row shows 2.
		service.reason("421905111111", "third", "Silent call", null).agreed.add("fourth");
		service.reason("421905111111", "fourth", "Robocall", null);
	}

	String text(ViewPhoneNumberActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	TextView votes(ViewPhoneNumberActivity activity, int row) {
		return (TextView) ((LinearLayout) activity.reasonsLayout.getChildAt(row)).getChildAt(0);
	}

	View agree(ViewPhoneNumberActivity activity, int row) {
		return ((LinearLayout) activity.reasonsLayout.getChildAt(row)).getChildAt(2);
	}

	@Test
	public void looksUpAListedNumber() {
		listWithReasons();
		contact("Anna", "0905111111");
		// 86400000 ms is one day, so the call lies 365 days after the epoch; it becomes the
		// last-contact warning.
		call("0905111111", "Anna", CallLog.Calls.INCOMING_TYPE, 86400000L * 365);

		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		// The number is shown grouped after the country code.
		assertEquals("+421 905 111 111 is on the list", text(activity, R.id.blacklistResultText));
		String today = DateFormat.getDateFormat(context).format(new Date());
		assertEquals("Votes: 1, added " + today, text(activity, R.id.blacklistAddedAndVotes));
		assertEquals(string(R.string.viewnumber_warningNumberInContacts) + "\n" + String.format(string(R.string.viewnumber_warningLastContact),
				DateFormat.getDateFormat(context).format(new Date(86400000L * 365))), text(activity, R.id.phoneNumberWarningsText));
		// Only the first page of PAGE reasons is built, and the more button shows because four
		// exist.
		assertEquals(NumberService.PAGE, activity.reasonsLayout.getChildCount());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.moreReasons).getVisibility());
		// Reasons come newest first: row 0 is "Robocall", row 1 is "Silent call" with its two
		// agreements.
		assertEquals("2", votes(activity, 1).getText().toString());
		// Hidden because this phone's user is not among the voters.
		assertEquals(View.GONE, activity.findViewById(R.id.buttonInsertReason).getVisibility());
		// Viewing caches the vote key from the answer and the headline "Silent call", the reason
		// with the most agreements.
		assertEquals("n421905111111", PhoneNumberCacheDbHelper.getVoteKey(NUMBER, context));
		assertEquals("Silent call", PhoneNumberCacheDbHelper.getHeadline(NUMBER, context));
	}

	@Test
	public void eachRequestOfAClientStandsAlone() throws Exception {
		listWithReasons();
		CallBlacklistClient client = new CallBlacklistClient(context);
		// The first request asks for reasons, so its answer has "r".
		assertTrue(new JSONObject(client.viewPhoneNumber(NUMBER, true, false)).has("r"));

		// the first request's reasons flag is not sent again
		assertFalse(new JSONObject(client.viewPhoneNumber(NUMBER, false, false)).has("r"));
		// a request that fails gives no answer, not the one before
		assertNull(client.viewPhoneNumber(null, false, false));
		assertTrue(new JSONObject(client.viewPhoneNumber(NUMBER, false, false)).has("pn"));
		service.stop();
		// With the service stopped the request fails and gives null.
		assertNull(client.viewPhoneNumber(NUMBER, false, false));
	}

	@Test
	public void wordingAfterAddingAndUpdating() {
		service.list("421905111111", USER);
		for (String action : new String[] { "added", "updated" }) {
			Intent intent = new Intent(context, ViewPhoneNumberActivity.class).putExtra("m", NUMBER).putExtra("pa", action);
			ViewPhoneNumberActivity activity = Robolectric.buildActivity(ViewPhoneNumberActivity.class, intent).setup().get();
			// The "pa" extra picks the added or updated wording, filled with the grouped number.
			assertEquals(String.format(string(action.equals("added") ? R.string.viewnumber_onblacklist_added : R.string.viewnumber_onblacklist_updated), "+421 905 111 111"),
					text(activity, R.id.blacklistResultText));
			// the user has voted: no vote key, and may write the first reason
			assertEquals(R.drawable.ic_action_voted, icon(activity.findViewById(R.id.buttonVote)));
			assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonInsertReason).getVisibility());
			assertEquals(View.VISIBLE, activity.findViewById(R.id.noReasonsYetLayout).getVisibility());
		}
	}

	@Test
	public void unlistedNumberOffersAdding() {
		// A number the service does not list.
		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, "+421905999999");

		assertEquals("+421 905 999 999 is not on the list", text(activity, R.id.blacklistResultText));
		assertEquals(View.GONE, activity.findViewById(R.id.phoneNumberDataLayout).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonAddThisNumber).getVisibility());
		activity.findViewById(R.id.buttonAddThisNumber).performClick();
		assertStarted(activity, InsertPhoneNumberActivity.class, "+421905999999");
		// An unlisted number is not written to the cache.
		assertFalse(PhoneNumberCacheDbHelper.isNumberCached("+421905999999", context));
	}

	@Test
	public void moreReasonsAppendsTheNextPage() {
		listWithReasons();
		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		// Fetches the next page and appends it below the first.
		activity.findViewById(R.id.moreReasons).performClick();
		idle();

		assertEquals(4, activity.reasonsLayout.getChildCount());
		// The last row holds the oldest reason; the nested children reach its text view.
		TextView reason = (TextView) ((LinearLayout) ((LinearLayout) activity.reasonsLayout.getChildAt(3)).getChildAt(1)).getChildAt(0);
		assertEquals("Sells insurance", reason.getText().toString());
		// Hidden once all four reasons are shown.
		assertEquals(View.GONE, activity.findViewById(R.id.moreReasons).getVisibility());
	}

	@Test
	public void voteCountsOnceAndClearsTheCachedKey() {
		listWithReasons();
		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);
		View vote = activity.findViewById(R.id.buttonVote);

		// A confirmed vote raises the count, switches the icon and clears the cached key.
		vote.performClick();
		idle();

		assertTrue(text(activity, R.id.blacklistAddedAndVotes).startsWith("Votes: 2,"));
		assertEquals(R.drawable.ic_action_voted, icon(vote));
		assertNull(PhoneNumberCacheDbHelper.getVoteKey(NUMBER, context));
		// A second press sends nothing and only toasts that the user has voted, so the voters stay
		// at two.
		vote.performClick();
		idle();
		assertEquals(string(R.string.popup_toast_voted), ShadowToast.getTextOfLatestToast());
		assertEquals(2, service.get("421905111111").voters.size());
	}

	@Test
	public void voteFromAStaleScreenIsRefused() {
		listWithReasons();
		ViewPhoneNumberActivity first = start(ViewPhoneNumberActivity.class, NUMBER);
		// Both screens load before any vote, so each holds the vote key.
		ViewPhoneNumberActivity second = start(ViewPhoneNumberActivity.class, NUMBER);
		first.findViewById(R.id.buttonVote).performClick();
		idle();

		// The service refuses the second vote with a form error, and that screen's count stays as
		// loaded.
		second.findViewById(R.id.buttonVote).performClick();
		idle();

		assertEquals(string(R.string.fe_alreadyVoted) + "\n", latestDialogMessage());
		assertTrue(text(second, R.id.blacklistAddedAndVotes).startsWith("Votes: 1,"));
	}

	@Test
	public void agreeWithAReason() {
		listWithReasons();
		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		// Agreeing with row 0 raises its count from 1 to 2 and records this user on that reason.
		agree(activity, 0).performClick();
		idle();

		assertEquals("2", votes(activity, 0).getText().toString());
		assertEquals(R.drawable.ic_action_agreed, icon(agree(activity, 0)));
		assertTrue(service.get("421905111111").reasons.get(0).agreed.contains(USER));
		// A second press only toasts that the user already agreed.
		agree(activity, 0).performClick();
		idle();
		assertEquals(string(R.string.popup_toast_agreed), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void ownReasonHasNoAgreeButton() {
		service.list("421905111111", USER);
		// With the user's own reason, the row has no agree button and notes the reason as theirs,
		// and the add-reason button stays hidden.
		service.reason("421905111111", USER, "Called at night", null);

		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		LinearLayout row = (LinearLayout) activity.reasonsLayout.getChildAt(0);
		assertEquals(2, row.getChildCount());
		TextView added = (TextView) ((LinearLayout) row.getChildAt(1)).getChildAt(1);
		assertTrue(added.getText().toString().endsWith(string(R.string.viewnumber_yourReason)));
		assertEquals(View.GONE, activity.findViewById(R.id.buttonInsertReason).getVisibility());
	}

	@Test
	public void serviceErrorClosesTheScreen() {
		service.setOutOfService(true);

		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		assertEquals(string(R.string.error_request), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void unreadableAnswerClosesTheScreen() {
		// A stopped service gives no answer at all, handled the same way as a service error.
		service.stop();

		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, NUMBER);

		assertEquals(string(R.string.error_request), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void invalidNumberShowsTheFormError() {
		// The service refuses "+12" as an invalid number; the dialog's OK closes the screen.
		ViewPhoneNumberActivity activity = start(ViewPhoneNumberActivity.class, "+12");

		assertEquals(string(R.string.fe_invalidMsisdn) + "\n", latestDialogMessage());
		pressDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(activity.isFinishing());
	}
}
