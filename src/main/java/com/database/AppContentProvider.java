/*
 * Exposes six SQLite tables to content resolvers through one authority, mapping each path to a
 * match code and each code to a table. query, insert, delete and update each run the request Uri
 * through URI_MATCHER and pick the table from the code in a switch. They then hand the work to the
 * AppDatabaseHelper singleton taken in onCreate. Writes call notifyChange on the request Uri, and
 * query registers its cursor on that same Uri, so open cursors for a path learn of changes made
 * through it. A Uri matching none of the registered paths makes every operation throw
 * IllegalArgumentException.
 */
package com.database;

import android.annotation.SuppressLint;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class AppContentProvider extends ContentProvider {

    /**
     * Public Uris for callers; each path equals one registered with URI_MATCHER below, so passing
     * one to the resolver reaches the matching case.
     */
    public static final android.net.Uri LOGIN_USER_URI = Uri.parse("content://com.talvarex.contentprovider/login_user");
    public static final android.net.Uri RECOMMEND_LIST_URI;
    public static final android.net.Uri BANNER_LIST_URI;
    public static final android.net.Uri CONNECT_LIST_URI;
    public static final android.net.Uri PRODUCT_SERVICES_LIST_URI;

    /**
     * Maps a Uri to 10, 20, 30, 40, 50 or 60, one code per table, or to NO_MATCH (-1) for anything
     * else, which falls to each switch's default.
     */
    private static final UriMatcher URI_MATCHER;

    static {
        Uri.parse("content://com.talvarex.contentprovider/coupons_list");
        RECOMMEND_LIST_URI = Uri.parse("content://com.talvarex.contentprovider/recommend_list");
        BANNER_LIST_URI = Uri.parse("content://com.talvarex.contentprovider/banner_list");
        CONNECT_LIST_URI = Uri.parse("content://com.talvarex.contentprovider/connect_list");
        PRODUCT_SERVICES_LIST_URI = Uri.parse("content://com.talvarex.contentprovider/product_services_list");
        // These codes must stay in step with the case labels in query, insert, delete and update;
        // adding a table needs a new addURI here and a case in each switch.
        URI_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "login_user", 10);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "coupons_list", 20);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "recommend_list", 30);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "banner_list", 40);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "connect_list", 50);
        URI_MATCHER.addURI("com.talvarex.contentprovider", "product_services_list", 60);
    }

    /**
     * Set once in onCreate and used by every operation; getInstance returns one shared helper, so
     * this provider and any direct caller of getInstance reach the same database.
     */
    private AppDatabaseHelper dbHelper;

    @Override
    public boolean onCreate() {
        dbHelper = AppDatabaseHelper.getInstance(getContext());
        return false;
    }

    @Override
    @SuppressLint("LongLogTag")
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        switch (URI_MATCHER.match(uri)) {
            // Path product_services_list is stored in table recommend_prdict_services_list; only
            // for this code do the Uri path and the table name differ.
            case 60:
                builder.setTables("recommend_prdict_services_list");
                break;
            case 50:
                builder.setTables("connect_list");
                break;
            case 40:
                builder.setTables("banner_list");
                break;
            case 30:
                builder.setTables("recommend_list");
                break;
            case 10:
                builder.setTables("login_user");
                break;
            case 20:
                builder.setTables("coupons_list");
                break;


            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        Log.e("Content Provider =>" + uri + "Projection =>" + projection, "Selection =>" + selection);

        // No groupBy or having is passed; selection is used as given, with its ? placeholders
        // filled from selectionArgs in order.
        Cursor cursor = builder.query(database, projection, selection,
                selectionArgs, null, null, sortOrder);

        if (cursor != null) {
            // Ties the cursor to the request Uri, which insert, delete and update notify after
            // their writes.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Holds a relative Uri of the path and the new row id, e.g. banner_list/7 after row 7 is
        // inserted; insertRow yields -1 when the insert fails, giving banner_list/-1.
        Uri rowUri;
        switch (URI_MATCHER.match(uri)) {
            case 60:
                long productServicesRowId = dbHelper.insertRow(values, "recommend_prdict_services_list");
                rowUri = Uri.parse("product_services_list/" + productServicesRowId);
                break;
            case 50:
                long connectRowId = dbHelper.insertRow(values, "connect_list");
                rowUri = Uri.parse("connect_list/" + connectRowId);
                break;
            case 40:
                long bannerRowId = dbHelper.insertRow(values, "banner_list");
                rowUri = Uri.parse("banner_list/" + bannerRowId);
                break;
            case 30:
                long recommendRowId = dbHelper.insertRow(values, "recommend_list");
                rowUri = Uri.parse("recommend_list/" + recommendRowId);
                break;
            case 10:
                long loginUserRowId = dbHelper.insertRow(values, "login_user");
                rowUri = Uri.parse("login_user/" + loginUserRowId);
                break;
            case 20:
                long couponsRowId = dbHelper.insertRow(values, "coupons_list");
                rowUri = Uri.parse("coupons_list/" + couponsRowId);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // Notification uses the request Uri, not rowUri, so the cursors registered in query on the
        // path Uri are the ones told.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rowsDeleted;
        switch (URI_MATCHER.match(uri)) {
            case 60:
                rowsDeleted = dbHelper.deleteRow("recommend_prdict_services_list", selection,
                        selectionArgs);
                break;
            case 50:
                rowsDeleted = dbHelper.deleteRow("connect_list", selection,
                        selectionArgs);
                break;
            case 40:
                rowsDeleted = dbHelper.deleteRow("banner_list", selection,
                        selectionArgs);
                break;
            case 30:
                rowsDeleted = dbHelper.deleteRow("recommend_list", selection,
                        selectionArgs);
                break;
            case 10:
                rowsDeleted = dbHelper.deleteRow("login_user", selection,
                        selectionArgs);
                break;
            case 20:
                rowsDeleted = dbHelper.deleteRow("coupons_list", selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        // rowsDeleted is the count from SQLiteDatabase.delete; observers are notified whether it
        // is zero or not.
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsDeleted;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        int rowsUpdated;
        // Only codes 60, 10 and 20 are handled; recommend_list, banner_list and connect_list Uris
        // fall to the default and throw IllegalArgumentException.
        switch (URI_MATCHER.match(uri)) {
            case 60:
                rowsUpdated = dbHelper.updateRow(values, "recommend_prdict_services_list", selection,
                        selectionArgs);
                break;
            case 10:
                rowsUpdated = dbHelper.updateRow(values, "login_user", selection,
                        selectionArgs);
                break;
            case 20:
                rowsUpdated = dbHelper.updateRow(values, "coupons_list", selection,
                        selectionArgs);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        getContext().getContentResolver().notifyChange(uri, null);
        return rowsUpdated;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

}
