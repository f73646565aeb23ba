/*
 * Stand-in for the number service at http://json.numberservice.example/json1/, which can't be
 * had: a small HTTP server on 127.0.0.1:80, in memory. The JVM's hosts file (stubs/hosts, set in
 * surefire's argLine) points the service's host name at it. It keeps listed numbers, each user's
 * votes (the user is "ci"), reasons with their agreements and headlines, and pages the reasons.
 * What it refuses it answers as form errors {"fe": {field: [code, ...]}}, each code with its
 * fe_<code> string in the app; a request without ci gets {"e": ...}.
 * Tests start it with start() and stop it with stop().
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NumberService {

	/** Reasons per page. */
	public static final int PAGE = 3;

	/** Longest reason text taken. */
	public static final int REASON_LENGTH = 300;

	/** The number, its voters and reasons. */
	public static class Listed {
		final String msisdn;
		final Date created = new Date();
		public final Set<String> voters = new LinkedHashSet<>();
		public final List<Reason> reasons = new ArrayList<>();

		Listed(String msisdn) {
			this.msisdn = msisdn;
		}
	}

	/** A reason; its author agrees with it from the start. */
	public static class Reason {
		final int id;
		public final String author;
		public final String text;
		public final Date called;
		final Date created = new Date();
		public final Set<String> agreed = new LinkedHashSet<>();

		Reason(int id, String author, String text, Date called) {
			this.id = id;
			this.author = author;
			this.text = text;
			this.called = called;
			agreed.add(author);
		}
	}

	private final HttpServer server;
	private final Map<String, Listed> numbers = new LinkedHashMap<>();
	private int nextReasonId = 1;
	private boolean outOfService;

	private NumberService() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/json1/", this::handle);
		server.start();
	}

	public static NumberService start() throws IOException {
		return new NumberService();
	}

	public void stop() {
		server.stop(0);
	}

	/** While set, every request is answered {"e": ...}, as by a service that is down. */
	public synchronized void setOutOfService(boolean outOfService) {
		this.outOfService = outOfService;
	}

	/** The listed number with these digits, or null. */
	public synchronized Listed get(String msisdn) {
		return numbers.get(msisdn);
	}

	/** Lists a number as added by a user. */
	public synchronized Listed list(String msisdn, String user) {
		Listed listed = numbers.computeIfAbsent(msisdn, Listed::new);
		listed.voters.add(user);
		return listed;
	}

	/** Adds a user's reason to a listed number. */
	public synchronized Reason reason(String msisdn, String user, String text, Date called) {
		Reason reason = new Reason(nextReasonId++, user, text, called);
		numbers.get(msisdn).reasons.add(0, reason);
		return reason;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> params = new HashMap<>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = eq < 0 ? pair : pair.substring(0, eq);
				params.put(URLDecoder.decode(name, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		String request = exchange.getRequestURI().getPath().substring("/json1/".length());
		byte[] body;
		try {
			body = answer(request, params).toString().getBytes(StandardCharsets.UTF_8);
		} catch (JSONException | RuntimeException e) {
			body = ("{\"e\":" + JSONObject.quote(String.valueOf(e)) + "}").getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	synchronized JSONObject answer(String request, Map<String, String> params) throws JSONException {
		String user = params.get("ci");
		if (outOfService) {
			return new JSONObject().put("e", "out of service");
		}
		if (user == null || user.isEmpty()) {
			return new JSONObject().put("e", "no ci");
		}
		JSONObject errors = new JSONObject();
		switch (request) {
		case "viewPhoneNumber": {
			String msisdn = msisdn(params.get("m"), errors);
			if (msisdn == null) {
				return formErrors(errors);
			}
			Listed listed = numbers.get(msisdn);
			JSONObject result = new JSONObject();
			if (listed != null) {
				result.put("pn", number(listed, user));
				if (params.containsKey("reasonsFlag")) {
					result.put("r", reasons(listed, user, 0));
				}
			}
			return result;
		}
		case "getReasons": {
			Listed listed = listed(params.get("m"), errors);
			if (listed == null) {
				return formErrors(errors);
			}
			return new JSONObject().put("r", reasons(listed, user, Integer.parseInt(params.get("o"))));
		}
		case "vote": {
			Set<String> voters = voters(params.get("vote"));
			if (voters == null) {
				errors.append("m", "invalidVote");
			} else if (!voters.add(user)) {
				errors.append("m", "alreadyVoted");
			} else {
				return new JSONObject().put("result", voters.size());
			}
			return formErrors(errors);
		}
		case "insertPhoneNumber": {
			String msisdn = msisdn(params.get("m"), errors);
			if (msisdn == null) {
				return formErrors(errors);
			}
			String action = numbers.containsKey(msisdn) ? "updated" : "added";
			list(msisdn, user);
			return new JSONObject().put("pa", action);
		}
		case "insertReason": {
			Listed listed = listed(params.get("m"), errors);
			if (listed != null && !listed.voters.contains(user)) {
				errors.append("m", "voteFirst");
			} else if (listed != null && written(listed, user)) {
				errors.append("m", "reasonWritten");
			}
			String text = params.getOrDefault("r", "").trim();
			String dlc = params.get("dlc");
			if (text.isEmpty() && dlc == null) {
				errors.append("r", "reqReasonOrDate");
			} else if (text.length() > REASON_LENGTH) {
				errors.append("r", "reasonTooLong");
			}
			Date called = null;
			if (dlc != null) {
				try {
					SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
					format.setLenient(false);
					called = format.parse(dlc);
					if (called.after(new Date())) {
						errors.append("dlc", "dlcInFuture");
					}
				} catch (ParseException e) {
					errors.append("dlc", "invalidDate");
				}
			}
			if (errors.length() > 0) {
				return formErrors(errors);
			}
			reason(listed.msisdn, user, text.isEmpty() ? null : text, called);
			return new JSONObject();
		}
		default:
			return new JSONObject().put("e", "unknown request " + request);
		}
	}

	private static JSONObject formErrors(JSONObject errors) throws JSONException {
		return new JSONObject().put("fe", errors);
	}

	/** The number's digits without "+", or null with a form error when it isn't a number. */
	private static String msisdn(String m, JSONObject errors) throws JSONException {
		String digits = m == null ? "" : m.startsWith("+") ? m.substring(1) : m;
		if (!digits.matches("[0-9]{6,15}")) {
			errors.append("m", "invalidMsisdn");
			return null;
		}
		return digits;
	}

	private Listed listed(String m, JSONObject errors) throws JSONException {
		String msisdn = msisdn(m, errors);
		if (msisdn == null) {
			return null;
		}
		Listed listed = numbers.get(msisdn);
		if (listed == null) {
			errors.append("m", "notListed");
		}
		return listed;
	}

	private static boolean written(Listed listed, String user) {
		for (Reason reason : listed.reasons) {
			if (reason.author.equals(user)) {
				return true;
			}
		}
		return false;
	}

	/** A vote key names a number ("n" + digits) or a reason ("r" + id). */
	private Set<String> voters(String key) {
		if (key == null || key.isEmpty()) {
			return null;
		}
		if (key.charAt(0) == 'n' && numbers.containsKey(key.substring(1))) {
			return numbers.get(key.substring(1)).voters;
		}
		for (Listed listed : numbers.values()) {
			for (Reason reason : listed.reasons) {
				if (key.equals("r" + reason.id)) {
					return reason.agreed;
				}
			}
		}
		return null;
	}

	private static String date(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}

	private static JSONObject number(Listed listed, String user) throws JSONException {
		JSONObject pn = new JSONObject()
				.put("msisdn", listed.msisdn)
				.put("votes", listed.voters.size())
				.put("dateCreated", date(listed.created))
				.put("canWriteReason", listed.voters.contains(user))
				.put("writtenReason", written(listed, user));
		if (!listed.voters.contains(user)) {
			pn.put("voteKey", "n" + listed.msisdn);
		}
		// the headline is the text of the reason most agreed with
		Reason headline = null;
		for (Reason reason : listed.reasons) {
			if (reason.text != null && (headline == null || reason.agreed.size() > headline.agreed.size())) {
				headline = reason;
			}
		}
		if (headline != null) {
			pn.put("headline", headline.text);
		}
		return pn;
	}

	private static JSONObject reasons(Listed listed, String user, int offset) throws JSONException {
		JSONArray page = new JSONArray();
		for (int i = offset; i < Math.min(offset + PAGE, listed.reasons.size()); i++) {
			Reason reason = listed.reasons.get(i);
			JSONObject json = new JSONObject()
					.put("votes", reason.agreed.size())
					.put("dateCreated", date(reason.created))
					.put("myReason", reason.author.equals(user));
			if (reason.text != null) {
				json.put("reason", reason.text);
			}
			if (reason.called != null) {
				json.put("dateCalled", date(reason.called));
			}
			if (!reason.agreed.contains(user)) {
				json.put("voteKey", "r" + reason.id);
			}
			page.put(json);
		}
		return new JSONObject()
				.put("reasons", page)
				.put("more", offset + PAGE < listed.reasons.size())
				.put("offset", offset + PAGE);
	}
}
