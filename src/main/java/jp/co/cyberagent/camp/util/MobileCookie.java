/*
 * Reads a single attribution id column from a fixed external content provider and returns it.
 * Returns an empty string when no value can be read.
 */
package jp.co.cyberagent.camp.util;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class MobileCookie {

	private MobileCookie() {}
	
	public static final String ATTRIBUTION_ID_COLUMN_NAME = "aid";
	public static final Uri ATTRIBUTION_ID_CONTENT_URI = Uri.parse("content://com.facebook.katana.provider.AttributionIdProvider");

	public static String getAttributionId(ContentResolver contentResolver) {
		String[] projection = { ATTRIBUTION_ID_COLUMN_NAME };
		String projectVal = "";
		Cursor c = null;
		try {
			c = contentResolver.query(ATTRIBUTION_ID_CONTENT_URI, projection, null, null, null);

			// A null cursor means the provider is absent or refused the query, and an empty cursor
			// means there is no row; both return "".
			if (c == null || !c.moveToFirst()) {
				return projectVal;
			}
			else {
				// If the column is missing, getColumnIndex returns -1 and getString throws, so the
				// catch below returns "".
				projectVal = c.getString(c.getColumnIndex(ATTRIBUTION_ID_COLUMN_NAME));
			}

			return projectVal;
		} catch (Exception e) {
			return projectVal;
		} finally {
			if (c != null) {
				c.close();
			}
		}
	}
}
