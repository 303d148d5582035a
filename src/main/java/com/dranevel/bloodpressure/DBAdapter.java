/*
 * Stores blood pressure readings in one SQLite table and hands reads back as Cursors. Each reading
 * has high and low values, a date, a time category, a pulse and notes. A caller builds a
 * DBAdapter, calls open() before any other method because every query goes through sqlDb, and
 * calls close() afterwards. Dates are written as yyyy-MM-dd text, so SQLite's date() can both sort
 * them and compare them with the current date. The nested DatabaseHelper creates the table on
 * first use and migrates databases from versions 2, 3 and 4 up to 5.
 */
package com.dranevel.bloodpressure;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DBAdapter {

	Context context;

	DatabaseHelper DBHelper;
	SQLiteDatabase sqlDb;
	
	/**
	 * Formats Calendar values as yyyy-MM-dd. The fixed locale keeps the output the same on every
	 * device, whatever its locale.
	 */
	SimpleDateFormat sdfDatabase;

	final static String tag = "DBAdapter:";

	// database constants
	final static String DATABASE_NAME = "MyDB";
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade. onUpgrade only acts when the target
	 * version is 5.
	 */
	final static int DATABASE_VERSION = 5;
	/**
	 * Sentinel value for getRecord's backDate meaning no date filter. It is matched with equals().
	 */
	final static String ALLTIME = "ALL";
	final static boolean DEBUG = false;
	
	public static abstract class BPEntry implements BaseColumns {
		final static String DATABASE_TABLE = "bloodpressure";
		final static String KEY_BP_HIGH = "bphigh";
		final static String KEY_BP_LOW = "bplow";
		final static String KEY_BP_DATE = "bpdate";
		final static String KEY_BP_TIME = "bptime";
		final static String KEY_BP_PULSE = "bpPulse";
		final static String KEY_BP_NOTES = "bpNotes";
	}

	/**
	 * bptime holds an integer time category, not a clock time. bpdate is text in the sdfDatabase
	 * pattern.
	 */
	final static String DATABASE_CREATE = "CREATE TABLE "
			+ BPEntry.DATABASE_TABLE + " (" + BPEntry._ID
			+ " INTEGER PRIMARY KEY AUTOINCREMENT," + BPEntry.KEY_BP_HIGH
			+ " INTEGER, " + BPEntry.KEY_BP_LOW + " INTEGER, "
			+ BPEntry.KEY_BP_DATE + " TEXT, " + BPEntry.KEY_BP_TIME
			+ " INTEGER, " + BPEntry.KEY_BP_PULSE + " INTEGER, "
			+ BPEntry.KEY_BP_NOTES + " TEXT);";
	
	// constructor
	public DBAdapter(Context cx) {
		context = cx;
		DBHelper = new DatabaseHelper(context);

		sdfDatabase = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
	}

	// open and close methods
	public DBAdapter open() throws SQLException {
		// The first call creates the database or upgrades it through DatabaseHelper. Until this
		// runs, sqlDb is null.
		sqlDb = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}

	/**
	 * add a new set of values to the database
	 * 
	 * @return rowID
	 */

	public long insertRecord(int bpHigh, int bpLow, Calendar bpDate, int bpTime,
			int bpPulse, String bpNotes) {

		ContentValues bpValue = new ContentValues();
		bpValue.put(BPEntry.KEY_BP_HIGH, bpHigh);
		bpValue.put(BPEntry.KEY_BP_LOW, bpLow);
		String strDate = sdfDatabase.format(bpDate.getTime());
		bpValue.put(BPEntry.KEY_BP_DATE, strDate);
		bpValue.put(BPEntry.KEY_BP_TIME, bpTime);
		// A pulse of 0 means none was entered, so the column is stored as NULL instead.
		if(bpPulse == 0) {
			bpValue.putNull(BPEntry.KEY_BP_PULSE);
		}else {
			bpValue.put(BPEntry.KEY_BP_PULSE, bpPulse);
		}
		bpValue.put(BPEntry.KEY_BP_NOTES, bpNotes);

		return sqlDb.insert(BPEntry.DATABASE_TABLE, null, bpValue);
	}
	/**
	 * Stores the date string exactly as given. It must already be in yyyy-MM-dd form, or the
	 * date() ordering and filters will not treat it as a date.
	 */
	public long insertRecord(int bpHigh, int bpLow, String bpDateString, int bpTime,
			int bpPulse, String bpNotes) {

		ContentValues bpValue = new ContentValues();
		bpValue.put(BPEntry.KEY_BP_HIGH, bpHigh);
		bpValue.put(BPEntry.KEY_BP_LOW, bpLow);
		
		bpValue.put(BPEntry.KEY_BP_DATE, bpDateString);
		bpValue.put(BPEntry.KEY_BP_TIME, bpTime);
		if(bpPulse == 0) {
			bpValue.putNull(BPEntry.KEY_BP_PULSE);
		}else {
			bpValue.put(BPEntry.KEY_BP_PULSE, bpPulse);
		}
		bpValue.put(BPEntry.KEY_BP_NOTES, bpNotes);

		return sqlDb.insert(BPEntry.DATABASE_TABLE, null, bpValue);
	}

	/**
	 * get all records from MyDB by descending order
	 */
	public Cursor getAllRecordByDesc() {
		// Readings on the same date are ordered by time category, then by insert id, so rows that
		// tie on both still come back in a fixed order.
		String selectAll = "SELECT * FROM " + BPEntry.DATABASE_TABLE
				+ " ORDER BY date(" + BPEntry.KEY_BP_DATE + ") DESC,"
				+ BPEntry.KEY_BP_TIME + " DESC,"+ BPEntry._ID + " DESC";

		Cursor mCursor = sqlDb.rawQuery(selectAll, null);

		return mCursor;
	}
	
	public Cursor getAllRecordByAsc() {
		String selectAll = "SELECT * FROM " + BPEntry.DATABASE_TABLE
				+ " ORDER BY date(" + BPEntry.KEY_BP_DATE + ") ASC,"
				+ BPEntry.KEY_BP_TIME + " ASC,"+ BPEntry._ID + " ASC";

		Cursor mCursor = sqlDb.rawQuery(selectAll, null);

		return mCursor;
	}

	/**
	 * get the last record from MyDB
	 */
	public Cursor getLastRecord() {
		// Uses the same order as getAllRecordByDesc but keeps one row. The cursor is empty if the
		// table has no rows.
		String selectLast = "SELECT * FROM " + BPEntry.DATABASE_TABLE
				+ " ORDER BY date(" + BPEntry.KEY_BP_DATE + ") DESC,"
				+ BPEntry.KEY_BP_TIME + " DESC," + BPEntry._ID
				+ " DESC LIMIT 1";

		Cursor mCursor = sqlDb.rawQuery(selectLast, null);

		return mCursor;
	}

	/**
	 * Get records based on days
	 */
	public Cursor getRecord(int bpTime, String backDate, boolean desc) {
		// A bpTime of -1 means any time category. backDate is either ALLTIME or a quoted SQLite
		// date modifier that is placed after 'now'.
		String table = BPEntry.DATABASE_TABLE;  // The table to query
		String[] columns = null;                // The array of columns to return (pass null to get all)
		String[] selectionArgs = null;          // You may include ?s in selection, which will be replaced by the values from selectionArgs, in order that they appear in the selection.
		String groupBy = null;                  // don't group the rows
		String having = null;                   // don't filter by row groups
		String orderBy = "date(" + BPEntry.KEY_BP_DATE + ")," + BPEntry.KEY_BP_TIME + "," + BPEntry._ID;

		String orderByDesc = "date(" + BPEntry.KEY_BP_DATE + ") DESC,"
				+ BPEntry.KEY_BP_TIME + " DESC,"+ BPEntry._ID + " DESC";
		String selection = null;                // The sql WHERE clause

		// Chooses one of four filters. For example, bpTime 2 with backDate "'-7 days'" gives
		// "date(bpdate) >= date('now','-7 days') AND bptime =2". With bpTime -1 and ALLTIME there
		// is no WHERE clause.
		if (bpTime == -1 && backDate.equals(ALLTIME)) {
			// select all items
			selection = null;
		} else if (bpTime == -1) {
			// select by date
			selection = "date(" + BPEntry.KEY_BP_DATE + ") >= date(" + "'now',"
					+ backDate + ")";
		} else if (backDate.equals(ALLTIME)) {
			// select by time category
			selection = BPEntry.KEY_BP_TIME + "=" + bpTime;
		} else {
			// select by combination if selecting by date and time
			selection = "date(" + BPEntry.KEY_BP_DATE + ") >= date(" + "'now',"
					+ backDate + ") AND " + BPEntry.KEY_BP_TIME + " =" + bpTime;
		}
		
		// desc selects newest first; otherwise the same three keys are sorted ascending.
		if(desc) {
			return sqlDb.query(table, columns, selection, selectionArgs, groupBy, having, orderByDesc);
		}
		return sqlDb.query(table,columns, selection, selectionArgs, groupBy, having, orderBy);
	}
	
	/**
	 * Returns every date for one category, newest first. Passing -1 returns all rows.
	 */
	public Cursor getRecord(int bpTime) {
		return getRecord(bpTime, ALLTIME, true);
	}

	public boolean deleteRecord(long rowId) {
		// Returns true only if a row with that id existed and was removed.
		String where = BPEntry._ID + "=" + rowId;
		return sqlDb.delete(BPEntry.DATABASE_TABLE, where, null) > 0;
	}
	
	public boolean deleteAllRecords() {
		// Returns false when the table was already empty.
		return sqlDb.delete(BPEntry.DATABASE_TABLE, null, null) > 0;		
	}

	public boolean updateRecord(long rowID, int high, int low, Calendar date,
			int time, int pulse, String notes) {
		// Rewrites every column of the matching row. The date and pulse rules are the same as in
		// insertRecord.
		String where = BPEntry._ID + "=" + rowID;

		ContentValues values = new ContentValues();
		values.put(BPEntry.KEY_BP_HIGH, high);
		values.put(BPEntry.KEY_BP_LOW, low);
		String strDate = sdfDatabase.format(date.getTime());
		values.put(BPEntry.KEY_BP_DATE, strDate);
		values.put(BPEntry.KEY_BP_TIME, time);
		if(pulse == 0) {
			values.putNull(BPEntry.KEY_BP_PULSE);
		}else {
			values.put(BPEntry.KEY_BP_PULSE, pulse);
		}
		values.put(BPEntry.KEY_BP_NOTES, notes);

		return sqlDb.update(BPEntry.DATABASE_TABLE, values, where, null) > 0;
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		public DatabaseHelper(Context cx) {
			super(cx, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			if (DEBUG)
				Log.d(tag, DATABASE_CREATE);

			// If the CREATE fails, the SQLException is printed and not rethrown.
			try {
				db.execSQL(DATABASE_CREATE);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int old_version,
				int new_version) {

			// Each string is one migration step. Step 2→3 adds the pulse column. Step 3→4 adds one
			// to every time category and then turns 4 into 0, so old 0 becomes 1 and old 3 becomes
			// 0; the wrap must run after the increment. Step 4→5 adds notes and fills existing
			// rows with an empty string instead of NULL.
			String upgrade2to3 = "ALTER TABLE " + BPEntry.DATABASE_TABLE
					+ " ADD COLUMN " + BPEntry.KEY_BP_PULSE + " INTEGER" ;
			
			String upgrade3to4_1 = "UPDATE " + BPEntry.DATABASE_TABLE
					+ " SET " + BPEntry.KEY_BP_TIME + " = "+ BPEntry.KEY_BP_TIME + " + 1";
			String upgrade3to4_2 = "UPDATE " + BPEntry.DATABASE_TABLE
					+ " SET " + BPEntry.KEY_BP_TIME + " = " + "0 "
					+ " WHERE " + BPEntry.KEY_BP_TIME + " = 4";
			String upgrade4to5_1 = "ALTER TABLE " + BPEntry.DATABASE_TABLE
					+ " ADD COLUMN " + BPEntry.KEY_BP_NOTES + " TEXT" ;
			String upgrade4to5_2 = "UPDATE " + BPEntry.DATABASE_TABLE
					+ " SET " + BPEntry.KEY_BP_NOTES + " = ''" ;
			
			// Each branch runs every step from its starting version through to 5, in order.
			// Version pairs not listed here run no statements.
			if(old_version == 4 && new_version == 5) {
				db.execSQL(upgrade4to5_1);
				db.execSQL(upgrade4to5_2);
			}
			if(old_version == 3 && new_version == 5) {
				db.execSQL(upgrade3to4_1);
				db.execSQL(upgrade3to4_2);
				db.execSQL(upgrade4to5_1);
				db.execSQL(upgrade4to5_2);
			}
			if(old_version == 2 && new_version == 5) {
				db.execSQL(upgrade2to3);
				db.execSQL(upgrade3to4_1);
				db.execSQL(upgrade3to4_2);
				db.execSQL(upgrade4to5_1);
				db.execSQL(upgrade4to5_2);
			}
		}
	}
}
