package sk.obmebex.callblacklist.android.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.Date;

import sk.obmebex.callblacklist.android.util.DateUtil;

/**
 * Local cache of phone numbers with their vote key, date added and headline. Each static helper
 * opens its own helper and database and closes them before returning. hasNumber is the exception:
 * it uses the caller's database and leaves it open.
 */
public class PhoneNumberCacheDbHelper extends SQLiteOpenHelper {

	// If you change the database schema, you must increment the database version
	private static final int DATABASE_VERSION = 3;
	
	// Database file name
	private static final String DATABASE_NAME = "PhoneNumberCache.db";
	
	// Table name
	private static final String TABLE_NAME = "cbl_phone_number";
	
	// Column names
	private static final String _ID = "_id";
	/**
	 * Numbers are stored without a leading "+". Every lookup and write goes through
	 * stripPlusPrefix, so "+123" and "123" hit the same row.
	 */
	private static final String COLUMNNAME_PHONE_NUMBER = "msisdn";
	private static final String COLUMNNAME_VOTE_KEY = "vote_key";
	private static final String COLUMNNAME_DATE_ADDED = "date_added";
	private static final String COLUMNNAME_HEADLINE = "headline";
	
	// Values for query statements
	private static final String[] columnId = { _ID };
	private static final String[] columnVoteKey = { COLUMNNAME_VOTE_KEY };
	private static final String[] columnHeadline = { COLUMNNAME_HEADLINE };
	
	/**
	 * Constructor
	 * 
	 * @param context The current context.
	 */
	public PhoneNumberCacheDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
				+ _ID + " INTEGER PRIMARY KEY,"
				+ COLUMNNAME_PHONE_NUMBER + " TEXT,"
				+ COLUMNNAME_VOTE_KEY + " TEXT,"
				+ COLUMNNAME_DATE_ADDED + " TEXT,"
				+ COLUMNNAME_HEADLINE + " TEXT "
				 + ")");
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Databases at version 2 or lower keep their rows and only gain the headline column, which
		// holds NULL for existing rows. Any other upgrade drops the table, losing every cached
		// number.
		if (oldVersion <= 2) {
			// Version 3 added a headline field
			db.execSQL("ALTER TABLE " +  TABLE_NAME 
						+ " ADD COLUMN " + COLUMNNAME_HEADLINE 
						+ " TEXT");
		} else {
			// Default behaviour: remove existing table and create a new one
	        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
	        onCreate(db);
		}
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onDowngrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A newer schema is dropped and made again, as in onUpgrade.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}
	
	/**
	 * Save a phone number locally.
	 * @param phoneNumber The phone number.
	 * @param voteKey The vote key.
	 * @param context The current context.
	 * @return Row-ID of the updated or newly inserted row, or -1 if inserting failed.
	 */
	public static long saveNumber(String phoneNumber, String voteKey, Context context) {
		// Update-or-insert keyed on the stripped number: an existing row gets the new vote key and
		// date, otherwise a new row is inserted. Exceptions propagate from here; the other helpers
		// log them and return a fallback instead.
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getWritableDatabase();
			// Limited to one row, so if a number occurs more than once only the first match is
			// updated.
			cursor = db.query(
					TABLE_NAME,  			// The table to query
					new String[] { _ID, COLUMNNAME_PHONE_NUMBER, COLUMNNAME_DATE_ADDED},
					COLUMNNAME_PHONE_NUMBER + " = ?",
					new String[] { stripPlusPrefix(phoneNumber) }, 				
					null,			        // don't group the rows
					null,			        // don't filter by row groups
					null,            		// The sort order
					"1"						// Only one row please
			);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				long existingId = cursor.getLong(cursor.getColumnIndexOrThrow(_ID));
				// Update the existing row
				ContentValues values = new ContentValues();
				values.put(COLUMNNAME_VOTE_KEY, voteKey);
				values.put(COLUMNNAME_DATE_ADDED, DateUtil.formatDate(new Date()));
				db.update(
					TABLE_NAME, 
					values, 
					_ID + " = ?", 
					new String[] { String.valueOf(existingId) });
				// Returns the id that was found, without checking how many rows update changed.
				return existingId;
			} else {
				// Create a new row
				ContentValues values = new ContentValues();
				values.put(COLUMNNAME_PHONE_NUMBER, stripPlusPrefix(phoneNumber));
				values.put(COLUMNNAME_VOTE_KEY, voteKey);
				values.put(COLUMNNAME_DATE_ADDED, DateUtil.formatDate(new Date()));
				// insert reports failure as -1 rather than throwing.
				return db.insert(TABLE_NAME, null, values);
			}
		} finally {
			// Closing in finally releases the cursor and database even when the query or write
			// throws.
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Check if a phone number was saved locally.
	 * @param phoneNumber The phone number.
	 * @param context The current context.
	 * @return whether the number was found
	 */
	public static boolean isNumberCached(String phoneNumber, Context context) {
		SQLiteDatabase db = null;
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getReadableDatabase();
			return hasNumber(phoneNumber, context, db);
		} catch (Throwable e) {
			// Failures opening the database are logged and read as "not cached".
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			return false;
		} finally {
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Check if a phone number was saved locally.
	 * @param phoneNumber The phone number.
	 * @param context The current context.
	 * @param db The database.
	 * @return whether the number was found
	 */
	public static boolean hasNumber(String phoneNumber, Context context, SQLiteDatabase db) {
		// The caller owns db; only the cursor is closed here, so db stays usable afterwards.
		Cursor cursor = null;
		try {
			String[] arguments = new String[] { stripPlusPrefix(phoneNumber) };
			cursor = db.query(
					TABLE_NAME,  			// The table to query
					columnId,
					COLUMNNAME_PHONE_NUMBER + " = ?",
					arguments, 				
					null,			        // don't group the rows
					null,			        // don't filter by row groups
					null,            		// The sort order
					"1"						// Only one row please
			);
			if (cursor.getCount() > 0) {
				return true;
			} else {
				return false;
			}
		} catch (Throwable e) {
			// A null phoneNumber throws in stripPlusPrefix and also ends here as false.
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			return false;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * Get the vote key for a phone number.
	 * @param phoneNumber The phone number.
	 * @param context The current context.
	 * @return the vote key or null if no vote key was stored
	 */
	public static String getVoteKey(String phoneNumber, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getReadableDatabase();
			String[] arguments = new String[] { stripPlusPrefix(phoneNumber) };
			cursor = db.query(
					TABLE_NAME,  				// The table to query
					columnVoteKey,              // columns to return
					COLUMNNAME_PHONE_NUMBER + " = ?",
					arguments, 				
					null,			        // don't group the rows
					null,			        // don't filter by row groups
					null,            		// The sort order
					"1"						// Only one row please
			);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// Can return null for an existing row whose vote key is null, so null means either
				// no row or no key.
				return cursor.getString(cursor.getColumnIndexOrThrow(COLUMNNAME_VOTE_KEY));
			} else {
				return null;
			}
		} catch (Throwable e) {
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Update the vote key in the local phone number cache.
	 * @param voteKey The vote key.
	 * @param newVoteKey The new vote key that replaces the old one.
	 * @param context The current context.
	 * @return the number of rows that were modified
	 */
	public static int updateVoteKey(String voteKey, String newVoteKey, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMNNAME_VOTE_KEY, newVoteKey);
			// Rewrites every row carrying the old key, across all numbers, and returns how many
			// changed. String.valueOf turns a null voteKey into the text "null".
			return db.update(
					TABLE_NAME, 
					values, 
					COLUMNNAME_VOTE_KEY + " = ?", 
					new String[] { String.valueOf(voteKey) });
		} catch (Throwable e) {
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			// Failure returns 0, the same as when no row matched.
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Get the headline for a phone number.
	 * @param phoneNumber The phone number.
	 * @param context The current context.
	 * @return the headline or null if no headline was stored
	 */
	public static String getHeadline(String phoneNumber, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getReadableDatabase();
			String[] arguments = new String[] { stripPlusPrefix(phoneNumber) };
			cursor = db.query(
					TABLE_NAME,  				// The table to query
					columnHeadline,             // columns to return
					COLUMNNAME_PHONE_NUMBER + " = ?",
					arguments, 				
					null,			        // don't group the rows
					null,			        // don't filter by row groups
					null,            		// The sort order
					"1"						// Only one row please
			);
			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				// saveNumber never writes a headline, so a saved number reads null here until
				// updateHeadline sets one.
				return cursor.getString(cursor.getColumnIndexOrThrow(COLUMNNAME_HEADLINE));
			} else {
				return null;
			}
		} catch (Throwable e) {
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Update the headline of a phone number.
	 * @param phoneNumber The phone number.
	 * @param headline The new headline.
	 * @param context The current context.
	 * @return the number of rows that were modified
	 */
	public static int updateHeadline(String phoneNumber, String headline, Context context) {
		Cursor cursor = null;
		SQLiteDatabase db = null;
		// Null or blank headlines return before the database is opened, so this method never
		// clears a headline. Stored text is trimmed.
		if ((headline == null) || (headline.trim().length() == 0)) { 
			return 0;
		}
		try {
			PhoneNumberCacheDbHelper dbHelper = new PhoneNumberCacheDbHelper(context);
			
			db = dbHelper.getReadableDatabase();
			ContentValues values = new ContentValues();
			values.put(COLUMNNAME_HEADLINE, headline.trim());
			// Only changes an existing row; a number not yet saved gives 0 and nothing is
			// inserted.
			return db.update(
					TABLE_NAME, 
					values, 
					COLUMNNAME_PHONE_NUMBER + " = ?", 
					new String[] { stripPlusPrefix(phoneNumber) });
		} catch (Throwable e) {
			Log.e(PhoneNumberCacheDbHelper.class.getSimpleName(), e.getMessage(), e);
			return 0;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			if (db != null) {
				db.close();
			}
		}
	}

	/**
	 * Remove a leading "+" prefix from a phone number.
	 * @param phoneNumber
	 * @return phone number without leading "+" prefix.
	 */
	protected static String stripPlusPrefix(String phoneNumber) {
		// Removes just one leading "+", so "++12" becomes "+12". A null number throws
		// NullPointerException.
		if (phoneNumber.startsWith("+")) {
			return phoneNumber.substring(1);
		}
		return phoneNumber;
	}
	
}
