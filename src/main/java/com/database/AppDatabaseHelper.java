/*
 * Creates and versions the SQLite database named newu12 that the content provider reads and
 * writes, and wraps insert, update and delete for it. One instance is shared through the
 * synchronized getInstance. onCreate builds six tables, each with an autoincrement _id and VARCHAR
 * columns. Any version change handed to onUpgrade drops all six and rebuilds them empty. insertRow
 * and updateRow catch every exception and return -1, while deleteRow lets exceptions reach its
 * caller.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class AppDatabaseHelper extends SQLiteOpenHelper {

    private static AppDatabaseHelper instance = null;

    private AppDatabaseHelper(Context context) {
        // Version 4: raising this number runs onUpgrade on existing installs, which discards every
        // stored row.
        super(context, "newu12", null, 4);
    }

    /**
     * Synchronized so two threads cannot both see null and build two helpers; only the first
     * call's context is used, and later context arguments are ignored.
     */
    public static synchronized AppDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AppDatabaseHelper(context);
        }
        return instance;
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE login_user(_id INTEGER PRIMARY KEY AUTOINCREMENT, user_id VARCHAR , user_name VARCHAR , email_id VARCHAR , facebook_id VARCHAR , photo_path VARCHAR , age VARCHAR , gender VARCHAR , contact VARCHAR ,paytm VARCHAR ,height VARCHAR , weight VARCHAR , location VARCHAR  ,birthday VARCHAR , unigue_id VARCHAR , validic_id VARCHAR , validic_token VARCHAR , status VARCHAR , created_time VARCHAR , user_first_name VARCHAR , user_last_name VARCHAR , device_type VARCHAR , device_os VARCHAR , device_ID VARCHAR , device_udid VARCHAR , app_version VARCHAR , health_kit_history VARCHAR , is_new_user VARCHAR , is_sign_up VARCHAR , connected_app VARCHAR )");
        db.execSQL("CREATE TABLE coupons_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, coupon_id VARCHAR , coupon_name VARCHAR , cd_cat_id VARCHAR , parent_id VARCHAR , coupon_count VARCHAR , COUPON_image_url VARCHAR , gender VARCHAR )");
        db.execSQL("CREATE TABLE recommend_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_id VARCHAR , recommend_name VARCHAR , recommend_image_url VARCHAR)");
        db.execSQL("CREATE TABLE banner_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, banner_id VARCHAR , banner_image VARCHAR , banner_url VARCHAR, banner_status VARCHAR )");
        db.execSQL("CREATE TABLE connect_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, connect_name VARCHAR , connect_app_url VARCHAR , connect_desc VARCHAR , connect_download VARCHAR , connect_is_connected VARCHAR , connect_logo VARCHAR , connect_refresh VARCHAR ,connect_source VARCHAR , connect_sync VARCHAR , connect_unsync VARCHAR )");
        db.execSQL("CREATE TABLE recommend_prdict_services_list(_id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_id VARCHAR , TYPE VARCHAR ,recommend_name VARCHAR , recommend_image_url VARCHAR)");


    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion,
                                int newVersion) {
        // IF EXISTS lets the drop succeed when a table was never created; no table references
        // another, so the drop order carries no dependency.
        db.execSQL("DROP TABLE IF EXISTS login_user");
        db.execSQL("DROP TABLE IF EXISTS coupons_list");
        db.execSQL("DROP TABLE IF EXISTS recommend_list");
        db.execSQL("DROP TABLE IF EXISTS banner_list");
        db.execSQL("DROP TABLE IF EXISTS connect_list");
        db.execSQL("DROP TABLE IF EXISTS recommend_prdict_services_list");
        onCreate(db);
    }

    public final long insertRow(ContentValues cv, String table) {
        // Stays -1 when getWritableDatabase or insert throws; SQLiteDatabase.insert also returns
        // -1 on a failed insert, so callers cannot tell the two apart.
        long id = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            Log.e("in", "inser query");
            id = db.insert(table, null, cv);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id;
    }

    public final int updateRow(ContentValues cv, String table, String selection, String[] selectionArgs) {
        // -1 marks a thrown exception; an update that matches no row returns 0.
        int rowsEffected = -1;
        try {
            SQLiteDatabase db = getWritableDatabase();
            rowsEffected = db.update(table, cv, selection,
                    selectionArgs);
            Log.e("Update Query ==", "---" + rowsEffected);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return rowsEffected;
    }

    public final int deleteRow(String table, String selection,
                               String[] selectionArgs) {
        // Unlike the two methods above, failures here propagate to the caller; a null selection
        // deletes every row of the table.
        SQLiteDatabase db = getWritableDatabase();
        return db.delete(table, selection, selectionArgs);
    }
}
