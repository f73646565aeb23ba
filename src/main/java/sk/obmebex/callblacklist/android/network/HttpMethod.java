/*
 * Chooses whether RestClient.execute sends parameters in the URL query (GET) or in a form body
 * (POST).
 */
package sk.obmebex.callblacklist.android.network;

public enum HttpMethod {
	GET, POST
}
