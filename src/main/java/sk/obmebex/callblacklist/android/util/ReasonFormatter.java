/*
 * Turns reason tags into display text by looking up each tag as the string resource fe_<tag> and
 * joining the strings found, one per line.
 */
package sk.obmebex.callblacklist.android.util;

import android.content.res.Resources;

import org.json.JSONArray;
import org.json.JSONException;

public class ReasonFormatter {

	static public String formatReasons(JSONArray tags, Resources res, String packageName)
	throws JSONException {
		if (tags != null) {
		    String resText = "";
			for (int i=0; i<tags.length(); i++) {
			    int feId = res.getIdentifier("fe_" + tags.getString(i), "string", packageName);
			    // A tag with no matching resource gives identifier 0 and is skipped. A null array
			    // yields an empty string.
			    if(feId != 0) {
			        resText += res.getString(feId) + "\n";
			    }
			}
			return resText;
		}
		return "";
	}
}
