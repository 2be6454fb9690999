/*
 * Holds the content provider base URI that every table URI here is built on, plus two string
 * joiners. For example, joinWithDot of a and b gives a.b, and a null argument appears as the text
 * null.
 */
package unnamed;

import android.net.Uri;

public class UboxUris {
	public static final Uri baseUri = Uri.parse("content://com.renvavan.ubox");
	
	public static String joinWithDot(String s1, String s2) {
		return new StringBuilder(String.valueOf(s1)).append(".").append(s2).toString();
	}
	
	public static String joinWithUnderscore(String s1, String s2) {
		return new StringBuilder(String.valueOf(s1)).append("_").append(s2).toString();
	}
}
