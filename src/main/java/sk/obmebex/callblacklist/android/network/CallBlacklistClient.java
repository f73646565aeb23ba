/*
 * Wraps the call-blacklist web service. Each public method fills one endpoint's RestClient with
 * parameters, runs it and returns the raw response text, or null when the request failed. Every
 * call also sends ci, a SHA-1 hex digest of the SIM serial that the constructor computes once.
 * Failures are logged rather than thrown, so callers must check for null. Each endpoint keeps one
 * RestClient whose parameter list execute fills and then clears, so overlapping calls to one
 * method would mix their parameters.
 */
package sk.obmebex.callblacklist.android.network;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

import sk.obmebex.callblacklist.android.util.HashUtil;

public class CallBlacklistClient {

	private static final String REQUEST_TYPE_VIEW_PHONE_NUMBER = "http://json.numberservice.example/json1/viewPhoneNumber";
	
	private static final String REQUEST_TYPE_GET_REASONS = "http://json.numberservice.example/json1/getReasons";
	
	private static final String REQUEST_TYPE_VOTE = "http://json.numberservice.example/json1/vote";
	
	private static final String REQUEST_TYPE_INSERT_PHONE_NUMBER = "http://json.numberservice.example/json1/insertPhoneNumber";
	
	private static final String REQUEST_TYPE_INSERT_REASON = "http://json.numberservice.example/json1/insertReason";

	private RestClient viewPhoneNumberRequest = new RestClient(REQUEST_TYPE_VIEW_PHONE_NUMBER);
	
	private RestClient reasonsRequest = new RestClient(REQUEST_TYPE_GET_REASONS);
	
	private RestClient voteRequest = new RestClient(REQUEST_TYPE_VOTE);
	
	private RestClient insertPhoneNumberRequest = new RestClient(REQUEST_TYPE_INSERT_PHONE_NUMBER);

	private RestClient insertReasonRequest = new RestClient(REQUEST_TYPE_INSERT_REASON);
	
	private String simSerialHash;

	public CallBlacklistClient(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		// Computed once and reused as the ci parameter of every request; HashUtil.sha1 logs and
		// returns null if hashing throws.
		simSerialHash = HashUtil.sha1(telephonyManager.getSimSerialNumber());
	}

	public String viewPhoneNumber(String m, boolean reasonsFlag, boolean c) {
		viewPhoneNumberRequest.addParam("m", m);
		viewPhoneNumberRequest.addParam("ci", simSerialHash);
		// The flags are sent only when true. False is expressed by leaving the parameter out, so a
		// request carries reasonsFlag=true or nothing.
		if (reasonsFlag) {
			viewPhoneNumberRequest.addParam("reasonsFlag", String.valueOf(reasonsFlag));
		}
		if (c) {
			viewPhoneNumberRequest.addParam("c", String.valueOf(c));
		}

		// Throwable is caught so a failed request is only logged. The body read below is then
		// null, because execute clears it before sending.
		try {
			viewPhoneNumberRequest.execute(HttpMethod.GET);
		} catch (Throwable e) {
			Log.e("CallBlacklistClient", e.getMessage(), e);
		}

		return viewPhoneNumberRequest.getResponseBody();
	}

	public String getReasons(String m, String o) {
		reasonsRequest.addParam("m", m);
		reasonsRequest.addParam("o", o);
		reasonsRequest.addParam("ci", simSerialHash);
		try {
			reasonsRequest.execute(HttpMethod.GET);
		} catch (Throwable e) {
			Log.e("CallBlacklistClient", e.getMessage(), e);
		}

		return reasonsRequest.getResponseBody();
	}

	public String vote(String vote) {
		voteRequest.addParam("vote", vote);
		voteRequest.addParam("ci", simSerialHash);
		try {
			voteRequest.execute(HttpMethod.GET);
		} catch (Throwable e) {
			Log.e("CallBlacklistClient", e.getMessage(), e);
		}

		return voteRequest.getResponseBody();
	}

	public String insertPhoneNumber(String m) {
		insertPhoneNumberRequest.addParam("m", m);
		insertPhoneNumberRequest.addParam("ci", simSerialHash);
		try {
			insertPhoneNumberRequest.execute(HttpMethod.GET);
		} catch (Throwable e) {
			Log.e("CallBlacklistClient", e.getMessage(), e);
		}

		return insertPhoneNumberRequest.getResponseBody();
	}

	public String insertReason(String m, String r, Date dlcDate) {
		insertReasonRequest.addParam("m", m);
		// The reason is trimmed before sending, so "  spam " becomes "spam"; a null reason stays
		// null.
		insertReasonRequest.addParam("r", r != null ? r.trim() : null);
		if (dlcDate != null) {
			// The date goes as dlc in yyyyMMdd form, eight digits with no separators. Without a
			// date the parameter is omitted.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
			insertReasonRequest.addParam("dlc", sdf.format(dlcDate));
		}
		insertReasonRequest.addParam("ci", simSerialHash);
		try {
			// This is the only call sent as POST, so its parameters travel in a form-encoded body
			// instead of the URL.
			insertReasonRequest.execute(HttpMethod.POST);
		} catch (Throwable e) {
			Log.e("CallBlacklistClient", e.getMessage(), e);
		}

		return insertReasonRequest.getResponseBody();
	}
}
