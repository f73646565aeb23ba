/*
 * Stand-in for the phone's call log and contacts providers, which a Robolectric host doesn't
 * have. Tests and runs register it with install() and put rows in through the content resolver:
 * calls at CallLog.Calls.CONTENT_URI, contacts (display_name, data1 = number) at
 * ContactsContract.CommonDataKinds.Phone.CONTENT_URI. The filter URIs match numbers as the phone
 * compares them.
 */
package standin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

public class PhoneProvider extends ContentProvider {

	private SQLiteDatabase db;

	public static PhoneProvider install() {
		PhoneProvider provider = Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
		ShadowContentResolver.registerProviderInternal(ContactsContract.AUTHORITY, provider);
		return provider;
	}

	@Override
	public boolean onCreate() {
		db = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, name TEXT, type INTEGER, date INTEGER)");
				db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, data1 TEXT)");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		}.getWritableDatabase();
		return true;
	}

	private static String table(Uri uri) {
		return CallLog.AUTHORITY.equals(uri.getAuthority()) ? "calls" : "contacts";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return Uri.withAppendedPath(uri, String.valueOf(db.insertOrThrow(table(uri), null, values)));
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String table = table(uri);
		// calls/filter/<number> and phone_lookup/<number>
		if (uri.getPathSegments().contains("filter") || uri.getPathSegments().contains("phone_lookup")) {
			selection = "PHONE_NUMBERS_EQUAL(" + ("calls".equals(table) ? "number" : "data1") + ", ?)";
			selectionArgs = new String[] { uri.getLastPathSegment() };
		}
		return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
	}

	@Override
	public String getType(Uri uri) {
		// Always null in this stub, whereas the platform's call log and contacts providers give a
		// MIME type for their URIs.
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return db.delete(table(uri), selection, selectionArgs);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return db.update(table(uri), values, selection, selectionArgs);
	}
}
