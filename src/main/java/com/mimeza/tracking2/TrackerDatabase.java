/*
 * Queues tracker records in one SQLite table and turns rows back into TrackerObject instances. A
 * single shared instance wraps TrackerDatabaseHelper. Each read or write opens the database
 * through a reference count and closes it in a finally block, so nested calls share one connection
 * and the last close releases it. Rows are fetched through the columns array and mapped by
 * position in cursorToItem, so those two must stay in the same order. Failures are logged and end
 * in null, an empty list or no change, and are never thrown to the caller.
 */
package com.mimeza.tracking2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

import com.mimeza.tracker.Logger;

public final class TrackerDatabase {

	/**
	 * The current connection, which openDatabase replaces whenever it is null or was closed by the
	 * last closeDatabase.
	 */
	private SQLiteDatabase database;

	/**
	 * Created lazily with the first caller's context; contexts passed on later calls are ignored.
	 */
	private static TrackerDatabase instance;

	private TrackerDatabaseHelper helper;

	/**
	 * This is the projection for every query, and position N here is the index cursorToItem reads,
	 * e.g. 14 is timein and 26 is extraparams. The order differs from the table's creation order,
	 * so a new column must be added here and in cursorToItem together.
	 */
	private String[] columns = { "urlid", "ad2cid", "sessionid", "page", "page_detail", "event", "publisher", "uniquevisitorcookie", "fingerprint", "operator", "networktype",
			"version", "odin", "udid", "timein", "prevtimein", "mode", "source", "pevent", "ptid", "pqty", "pamount", "pcurrency", "timeout", "timespent", "prevpage", "extraparams" };

	private int openCount = 0;

	private TrackerDatabase(Context context) {
		try {
			this.helper = new TrackerDatabaseHelper(context);
		} catch (Exception e) {
		}
	}

	public final static TrackerDatabase getInstance(Context context) {
		try {
			if (instance == null)
				instance = new TrackerDatabase(context);
		} catch (Exception e) {
		}
		return instance;
	}

	/**
	 * Maps the current row to a TrackerObject by column index. It returns null for a null cursor
	 * or one still before its first row. If a getter throws midway, the partly filled object is
	 * still returned.
	 */
	private static TrackerObject cursorToItem(Cursor cursor) {
		TrackerObject item = null;
		if (cursor == null || cursor.getPosition() < 0)
			return null;
		try {
			item = new TrackerObject();
			item.setUrlId(cursor.getLong(0));
			item.setAd2cId(cursor.getString(1));
			item.setSessionId(cursor.getString(2));
			item.setPage(cursor.getString(3));
			item.setPageDetail(cursor.getString(4));
			item.setEvent(cursor.getString(5));
			item.setPublisher(cursor.getString(6));
			item.setUniqueVisitorCookie(cursor.getString(7));
			item.setFingerprint(cursor.getString(8));
			item.setOperator(cursor.getString(9));
			item.setNetworkType(cursor.getString(10));
			item.setVersion(cursor.getString(11));
			item.setOdin(cursor.getString(12));
			item.setUdid(cursor.getString(13));
			item.setTimeIn(cursor.getString(14));
			item.setPrevTimeIn(cursor.getString(15));
			item.setMode(cursor.getInt(16));
			item.setSource(cursor.getString(17));
			item.setPEvent(cursor.getString(18));
			item.setPTid(cursor.getString(19));
			item.setPQty(cursor.getInt(20));
			item.setPAmount(cursor.getString(21));
			item.setPCurrency(cursor.getString(22));
			item.setTimeout(cursor.getString(23));
			item.setTimeSpent(cursor.getString(24));
			item.setPrevPage(cursor.getString(25));
			item.setExtraParams(cursor.getString(26));
		} catch (Exception e) {
			Logger.log(3, "cursorToItem Exception: " + e.getMessage());
		}
		return item;
	}

	/**
	 * Reads one row by urlid, or returns null when no row matches or the query fails. It takes and
	 * releases its own connection reference, so it can run while another operation already holds
	 * one.
	 */
	private TrackerObject getTrackerObject(long trackerObjectId) {
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.query(TrackerDatabaseHelper.TABLE_TRACKER, columns, TrackerDatabaseHelper.TRACKER_URL_ID + " = " + trackerObjectId, null, null, null, null);

			if (cursor == null || !cursor.moveToFirst())
				return null;
			return cursorToItem(cursor);
		} catch (Exception e) {
			Logger.log(3, "getTrackerObject Exception: " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return null;
	}

	// Reference-counted open: every call must be paired with closeDatabase()
	private synchronized void openDatabase() {
		openCount++;
		// Only the first opener after a full close needs a new connection; later callers reuse it
		// and just raise the count.
		if (database == null || !database.isOpen())
			database = helper.getWritableDatabase();
	}

	private synchronized void closeDatabase() {
		try {
			// The count never drops below 0, so an extra close is harmless. For example,
			// updateTrackerObject opens (1), its getTrackerObject call opens (2) and closes (1),
			// and the outer finally closes (0), which is when helper.close() runs.
			openCount = openCount == 0 ? 0 : openCount - 1;
			if (database != null && database.isOpen() && openCount == 0)
				helper.close();
		} catch (Exception e) {
		}
	}

	/**
	 * Inserts the object's values and returns the row as stored, with its new urlid. It returns
	 * null for a null argument, a failed insert or a failed read-back.
	 */
	public final TrackerObject putTrackerObject(TrackerObject trackerObject) {
		if (trackerObject == null) {
			return null;
		}
		long trackerObjectId = -1;
		Cursor cursor = null;
		try {
			// urlid is left out so SQLite assigns the next autoincrement key. sessionid and mode
			// are NOT NULL in the table, so a null session id makes the insert fail.
			ContentValues values = new ContentValues();
			values.put(TrackerDatabaseHelper.TRACKER_AD2CID, trackerObject.getAd2cId());
			values.put(TrackerDatabaseHelper.TRACKER_SESSIONID, trackerObject.getSessionId());
			values.put(TrackerDatabaseHelper.TRACKER_PAGE, trackerObject.getPage());
			values.put(TrackerDatabaseHelper.TRACKER_PAGE_DETAIL, trackerObject.getPageDetail());
			values.put(TrackerDatabaseHelper.TRACKER_EVENT, trackerObject.getEvent());
			values.put(TrackerDatabaseHelper.TRACKER_PUBLISHER, trackerObject.getPublisher());
			values.put(TrackerDatabaseHelper.TRACKER_UNIQVISITOR, trackerObject.getUniqueVisitorCookie());
			values.put(TrackerDatabaseHelper.TRACKER_FINGERPRINT, trackerObject.getFingerprint());
			values.put(TrackerDatabaseHelper.TRACKER_OPERATOR, trackerObject.getOperator());
			values.put(TrackerDatabaseHelper.TRACKER_NETWORKTYPE, trackerObject.getNetworkType());
			values.put(TrackerDatabaseHelper.TRACKER_VERSION, trackerObject.getVersion());
			values.put(TrackerDatabaseHelper.TRACKER_ODIN, trackerObject.getOdin());
			values.put(TrackerDatabaseHelper.TRACKER_UDID, trackerObject.getUdid());
			values.put(TrackerDatabaseHelper.TRACKER_TIMEIN, trackerObject.getTimeIn());
			values.put(TrackerDatabaseHelper.TRACKER_TIMEOUT, trackerObject.getTimeout());
			values.put(TrackerDatabaseHelper.TRACKER_TIMESPENT, trackerObject.getTimeSpent());
			values.put(TrackerDatabaseHelper.TRACKER_PREVIOUSTIMEIN, trackerObject.getPrevTimeIn());
			values.put(TrackerDatabaseHelper.TRACKER_MODE, Integer.valueOf(trackerObject.getMode()));
			values.put(TrackerDatabaseHelper.TRACKER_SOURCE, trackerObject.getSource());

			// The optional purchase, previous-page and extra fields are added only when set, so
			// unset ones stay NULL in the row. pqty is always written, as 0 when unset.
			if (trackerObject.getPEvent() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_EVENT, trackerObject.getPEvent());
			if (trackerObject.getPTid() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_TID, trackerObject.getPTid());
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_QTY, Integer.valueOf(trackerObject.getPQty()));
			if (trackerObject.getPAmount() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_AMOUNT, trackerObject.getPAmount());
			if (trackerObject.getPCurrency() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_CURRENCY, trackerObject.getPCurrency());
			if (trackerObject.getPrevPage() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PREV_PAGE, trackerObject.getPrevPage());
			if (trackerObject.getExtraParams() != null)
				values.put(TrackerDatabaseHelper.TRACKER_EXTRA_PARAMS, trackerObject.getExtraParams().toString());

			openDatabase();
			// insert returns -1 on failure, which skips the read-back and leads to the null
			// return.
			trackerObjectId = database.insert(TrackerDatabaseHelper.TABLE_TRACKER, null, values);

			if (trackerObjectId >= 0) {
				Logger.log(1, "added 1 tracker object in db.");
				// The row is re-read so the caller gets the assigned id and the values exactly as
				// stored.
				cursor = database.query(TrackerDatabaseHelper.TABLE_TRACKER, columns, TrackerDatabaseHelper.TRACKER_URL_ID + " = " + trackerObjectId, null, null, null, null);

				if (cursor == null || !cursor.moveToFirst())
					return null;
				return cursorToItem(cursor);
			}
		} catch (Exception e) {
			Logger.log(3, "putTrackerObject Exception: " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return null;
	}

	/**
	 * Returns every queued row in the order the query yields them. The list is never null: it is
	 * empty when the table is empty or the query fails, and rows that map to null are skipped.
	 */
	public final ArrayList<TrackerObject> getTrackerObjects() {
		ArrayList<TrackerObject> trackerObjects = new ArrayList<TrackerObject>();
		Cursor cursor = null;
		try {
			openDatabase();
			cursor = database.query(TrackerDatabaseHelper.TABLE_TRACKER, columns, null, null, null, null, null);

			if (cursor == null || !cursor.moveToFirst())
				return trackerObjects;

			do {
				TrackerObject trackerObject = cursorToItem(cursor);
				if (trackerObject != null)
					trackerObjects.add(trackerObject);
			} while (cursor.moveToNext());

			return trackerObjects;
		} catch (Exception e) {
			Logger.log(3, "getTrackerObjects Exception: " + e.getMessage());
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return trackerObjects;
	}

	public final void deleteItem(long trackerObjectId) {
		try {
			openDatabase();
			database.delete(TrackerDatabaseHelper.TABLE_TRACKER, TrackerDatabaseHelper.TRACKER_URL_ID + " = " + trackerObjectId, null);
		} catch (Exception e) {
			Logger.log(3, "deleteItem Exception: " + e.getMessage());
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Rewrites the row whose urlid matches the object and returns the stored result through
	 * getTrackerObject. It returns null on any failure, including a null argument.
	 */
	public final TrackerObject updateTrackerObject(TrackerObject trackerObject) {
		try {
			openDatabase();
			ContentValues values = new ContentValues();
			values.put(TrackerDatabaseHelper.TRACKER_AD2CID, trackerObject.getAd2cId());
			values.put(TrackerDatabaseHelper.TRACKER_SESSIONID, trackerObject.getSessionId());
			values.put(TrackerDatabaseHelper.TRACKER_PAGE, trackerObject.getPage());
			values.put(TrackerDatabaseHelper.TRACKER_PAGE_DETAIL, trackerObject.getPageDetail());
			values.put(TrackerDatabaseHelper.TRACKER_EVENT, trackerObject.getEvent());
			values.put(TrackerDatabaseHelper.TRACKER_PUBLISHER, trackerObject.getPublisher());
			values.put(TrackerDatabaseHelper.TRACKER_UNIQVISITOR, trackerObject.getUniqueVisitorCookie());
			values.put(TrackerDatabaseHelper.TRACKER_FINGERPRINT, trackerObject.getFingerprint());
			values.put(TrackerDatabaseHelper.TRACKER_OPERATOR, trackerObject.getOperator());
			values.put(TrackerDatabaseHelper.TRACKER_NETWORKTYPE, trackerObject.getNetworkType());
			values.put(TrackerDatabaseHelper.TRACKER_VERSION, trackerObject.getVersion());
			values.put(TrackerDatabaseHelper.TRACKER_ODIN, trackerObject.getOdin());
			values.put(TrackerDatabaseHelper.TRACKER_UDID, trackerObject.getUdid());
			values.put(TrackerDatabaseHelper.TRACKER_TIMEIN, trackerObject.getTimeIn());
			values.put(TrackerDatabaseHelper.TRACKER_TIMEOUT, trackerObject.getTimeout());
			values.put(TrackerDatabaseHelper.TRACKER_TIMESPENT, trackerObject.getTimeSpent());
			values.put(TrackerDatabaseHelper.TRACKER_PREVIOUSTIMEIN, trackerObject.getPrevTimeIn());
			values.put(TrackerDatabaseHelper.TRACKER_MODE, Integer.valueOf(trackerObject.getMode()));
			values.put(TrackerDatabaseHelper.TRACKER_SOURCE, trackerObject.getSource());
			// Unlike in putTrackerObject, the purchase fields are written even when null, which
			// clears them. prevpage and extraparams change only when set.
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_EVENT, trackerObject.getPEvent());
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_TID, trackerObject.getPTid());
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_QTY, Integer.valueOf(trackerObject.getPQty()));
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_AMOUNT, trackerObject.getPAmount());
			values.put(TrackerDatabaseHelper.TRACKER_PURCHASE_CURRENCY, trackerObject.getPCurrency());
			if (trackerObject.getPrevPage() != null)
				values.put(TrackerDatabaseHelper.TRACKER_PREV_PAGE, trackerObject.getPrevPage());
			if (trackerObject.getExtraParams() != null)
				values.put(TrackerDatabaseHelper.TRACKER_EXTRA_PARAMS, trackerObject.getExtraParams().toString());

			// Here the id is compared as a quoted literal, and SQLite converts it for the integer
			// key column, so it matches the same row as the unquoted form used elsewhere.
			database.update(TrackerDatabaseHelper.TABLE_TRACKER, values, TrackerDatabaseHelper.TRACKER_URL_ID + "='" + trackerObject.getUrlId() + "'", null);

			// This call takes a second reference while this one is still held, so the connection
			// stays open between the update and the read.
			return getTrackerObject(trackerObject.getUrlId());
		} catch (Exception e) {
			Logger.log(3, "updateTrackerObject Exception: " + e.getMessage());
		} finally {
			closeDatabase();
		}
		return null;
	}
}
