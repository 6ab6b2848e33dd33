/*
 * Defines the tracker table's schema. SQLiteOpenHelper uses it to create the table on the first
 * open and to drop and recreate the table when the version number is raised.
 */
package com.mimeza.tracking2;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mimeza.tracker.Logger;

public class TrackerDatabaseHelper extends SQLiteOpenHelper {
	// Database
	private static final String DATABASE_NAME = "Ad2cTracker.db";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing installs, which drops the
	 * table and every queued row.
	 */
	private static final int DATABASE_VERSION = 5;

	// Tabela tracker
	static final String TABLE_TRACKER = "tracker";

	// nome dos campos
	static final String TRACKER_URL_ID = "urlid"; // Auto increment
	static final String TRACKER_AD2CID = "ad2cid";
	/**
	 * These names are shared with TrackerDatabase, whose columns array must list the same columns.
	 */
	static final String TRACKER_SESSIONID = "sessionid";
	static final String TRACKER_PAGE = "page";
	static final String TRACKER_PAGE_DETAIL = "page_detail";
	static final String TRACKER_EVENT = "event";
	static final String TRACKER_PUBLISHER = "publisher";
	static final String TRACKER_UNIQVISITOR = "uniquevisitorcookie";
	static final String TRACKER_FINGERPRINT = "fingerprint";
	static final String TRACKER_OPERATOR = "operator";
	static final String TRACKER_NETWORKTYPE = "networktype";
	static final String TRACKER_VERSION = "version";
	static final String TRACKER_ODIN = "odin";
	static final String TRACKER_UDID = "udid";
	static final String TRACKER_TIMEIN = "timein";
	static final String TRACKER_PREVIOUSTIMEIN = "prevtimein";
	static final String TRACKER_MODE = "mode";
	static final String TRACKER_SOURCE = "source";
	static final String TRACKER_PURCHASE_EVENT = "pevent";
	static final String TRACKER_PURCHASE_TID = "ptid";
	static final String TRACKER_PURCHASE_QTY = "pqty";
	static final String TRACKER_PURCHASE_AMOUNT = "pamount";
	static final String TRACKER_PURCHASE_CURRENCY = "pcurrency";
	static final String TRACKER_TIMEOUT = "timeout";
	static final String TRACKER_TIMESPENT = "timespent";
	static final String TRACKER_PREV_PAGE = "prevpage";
	static final String TRACKER_EXTRA_PARAMS = "extraparams";

	/**
	 * sessionid and mode are NOT NULL, so an insert without them fails. Because urlid is an
	 * INTEGER PRIMARY KEY AUTOINCREMENT, ids of deleted rows are not handed out again.
	 */
	private static final String DATABASE_CREATE = "create table " + TABLE_TRACKER + "(" + TRACKER_URL_ID
			+ " integer primary key autoincrement, " + TRACKER_AD2CID + " text, " + TRACKER_SESSIONID
			+ " text not null," + TRACKER_PAGE + " text," + TRACKER_PAGE_DETAIL + " text," + TRACKER_EVENT + " text,"
			+ TRACKER_PUBLISHER + " text," + TRACKER_UNIQVISITOR + " text," + TRACKER_FINGERPRINT + " text,"
			+ TRACKER_OPERATOR + " text," + TRACKER_NETWORKTYPE + " text," + TRACKER_VERSION + " text," + TRACKER_ODIN
			+ " text," + TRACKER_UDID + " text," + TRACKER_TIMEIN + " text," + TRACKER_PREVIOUSTIMEIN + " text,"
			+ TRACKER_TIMEOUT + " text," + TRACKER_TIMESPENT + " text," + TRACKER_MODE + " integer not null,"
			+ TRACKER_SOURCE + " text," + TRACKER_PURCHASE_EVENT + " text," + TRACKER_PURCHASE_TID + " text,"
			+ TRACKER_PURCHASE_QTY + " integer," + TRACKER_PURCHASE_AMOUNT + " text," + TRACKER_PURCHASE_CURRENCY
			+ " text," + TRACKER_PREV_PAGE + " text," + TRACKER_EXTRA_PARAMS + " text);";

	/**
	 * Only records the file name and version. The file is created or upgraded when a database is
	 * first requested.
	 */
	public TrackerDatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		try {
			database.execSQL(DATABASE_CREATE);
		} catch (SQLException e) {
			Logger.log(3, "onCreate Exception: " + e.getMessage());
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		try {
			Logger.log(1, TrackerDatabaseHelper.class.getName() + " => Upgrading database from version " + oldVersion
					+ " to " + newVersion + ", which will destroy all old data");
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_TRACKER);
			onCreate(db);
		} catch (SQLException e) {
			Logger.log(3, "onUpgrade Exception: " + e.getMessage());
		}
	}
}
