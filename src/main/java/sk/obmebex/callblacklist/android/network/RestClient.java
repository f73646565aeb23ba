/*
 * Sends one HTTP request per execute call and keeps the body of the latest response as text.
 * Callers add parameters with addParam, call execute with GET or POST, then read getResponseBody;
 * execute clears the parameters afterwards, so each request starts empty. GET encodes parameters
 * into the query string and POST into a UTF-8 form body. performRequest runs the request on a new
 * DefaultHttpClient and reads the body through readStream. Network errors are logged and leave the
 * body null; other failures propagate as unchecked exceptions.
 */
package sk.obmebex.callblacklist.android.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

public class RestClient {

	/**
	 * Parameters queued for the next execute. Duplicates are kept and sent in insertion order.
	 */
	private ArrayList<NameValuePair> params;
	private ArrayList<NameValuePair> headers;

	private String url;

	private int statusCode;
	private String reasonPhrase;

	/**
	 * Null before the first request and after any request that failed or returned no entity.
	 */
	private String responseBody;

	public String getResponseBody() {
		return responseBody;
	}

	public RestClient(String url)
	{
		this.url = url;
		params = new ArrayList<>();
		headers = new ArrayList<>();
	}

	public void addParam(String name, String value)
	{
		params.add(new BasicNameValuePair(name, value));
	}


	public void execute(HttpMethod method) {
		// A request that fails leaves no body, so callers never take an earlier answer for its own.
		responseBody = null;
		try {
			switch (method) {
			case GET: {
				//add parameters
				String combinedParams = "";
				// Builds a query such as ?m=123&ci=ab. The first pair follows the question mark
				// and later ones get an ampersand. Only values are URL-encoded; names are appended
				// as given.
				if (!params.isEmpty()) {
					combinedParams += "?";
					for (NameValuePair p : params) {
						String paramString = p.getName() + "=" + URLEncoder.encode(p.getValue(),"UTF-8");
						if (combinedParams.length() > 1) {
							combinedParams += "&" + paramString;
						}
						else {
							combinedParams += paramString;
						}
					}
				}

				HttpGet request = new HttpGet(url + combinedParams);

				//add headers
				for (NameValuePair h : headers) {
					request.addHeader(h.getName(), h.getValue());
				}

				performRequest(request, url);
				break;
			}
			case POST: {
				HttpPost request = new HttpPost(url);

				//add headers
				for (NameValuePair h : headers) {
					request.addHeader(h.getName(), h.getValue());
				}

				// With no parameters the POST is sent without a body.
				if (!params.isEmpty()) {
					request.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
				}

				performRequest(request, url);
				break;
			}
			}
		} catch (Throwable e) {
			throw RestClient.<RuntimeException>sneakyThrow(e);
		} finally {
			// Each request sends only the parameters added for it.
			params.clear();
		}
	}

	// Rethrows checked exceptions (e.g. from URL encoding) without declaring them.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private void performRequest(HttpUriRequest request, String url) {
		// A fresh client is created per request, so no connections are shared between calls.
		HttpClient client = new DefaultHttpClient();
		try {
			HttpResponse response = client.execute(request);
			statusCode = response.getStatusLine().getStatusCode();
			reasonPhrase = response.getStatusLine().getReasonPhrase();

			HttpEntity entity = response.getEntity();

			// A response without an entity leaves responseBody null even when the status is
			// successful.
			if (entity != null) {

				InputStream instream = entity.getContent();
				responseBody = readStream(instream);
				// now you have the string representation of response       

				// Closing the input stream will trigger connection release       
				instream.close();

			}

		} catch (ClientProtocolException e)  {
			// On a protocol or I/O failure the client's connections are shut down and the error is
			// only logged. execute then returns normally with a null body.
			client.getConnectionManager().shutdown();
			Log.e("RestClient", e.getMessage(), e);
		} catch (IOException e) {
			client.getConnectionManager().shutdown();
			Log.e("RestClient", e.getMessage(), e);
		}
	}

	private static String readStream(InputStream is) {
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));

		StringBuilder sb = new StringBuilder();
		String line = null;
		try {
			// Each line is appended with a newline, so line endings become \n and a non-empty body
			// always ends with one; "a\r\nb" yields "a\nb\n".
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read error returns the text gathered so far instead of failing.
			Log.e("RestClient", e.getMessage(), e);
		}
		finally {
			try {
				is.close();
			} catch (IOException e) {
				Log.e("RestClient", e.getMessage(), e);
			}
		}
		return sb.toString();
	}
}
