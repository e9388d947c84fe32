/*
 * Defines the xuangu.db SQLite database with a single table, xuangu_list, whose column-name
 * constants are also the map keys used by DBMyXGDao. getInstance lazily creates one shared helper
 * with double-checked locking on the volatile field, keeping the context passed on the first call.
 */
package com.sylarix.mobile.cnfin.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;

/**
 * 数据库操作帮助类
 */
public class DBMyXGHelper extends SQLiteOpenHelper {
	
	public DBMyXGHelper(Context context){
		super(context,XG_DB, null, DATABASE_VERSION);
	}
	
	public static final String KIND = "kind";
	public static final String KIND_NAME = "kind_name";
	public static final String BANGDAN = "bangdan";
	public static final String TYPE = "type";
	public static final String UPDATE_AT = "update_at";
	public final static String XG_LIST_TABLE_NAME = "xuangu_list";

    private static volatile DBMyXGHelper dbHelper;
	private static final String XG_DB = "xuangu.db";
	private static final int DATABASE_VERSION = 1;


	public static DBMyXGHelper getInstance(Context context) {
        if (dbHelper == null) {
            synchronized (DBMyXGHelper.class) {
                if (dbHelper == null) {
                    dbHelper = new DBMyXGHelper(context);
                }
            }
        }
		return dbHelper;
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created. _id autoincrements, while kind_name,
		// kind and bangdan reject nulls and update_at and type may be empty.
		db.execSQL("CREATE TABLE IF NOT EXISTS "
				+ XG_LIST_TABLE_NAME
				+ "("
				+ BaseColumns._ID
				+ " INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ UPDATE_AT + " VARCHAR,"
				+ KIND_NAME + " VARCHAR NOT NULL,"
				+ KIND + " VARCHAR NOT NULL,"
				+ BANGDAN + " VARCHAR NOT NULL,"
				+ TYPE + " VARCHAR" + ");");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version increase drops the table and recreates it empty, so stored rows are lost on
		// upgrade.
		db.execSQL("DROP TABLE IF EXISTS " + XG_LIST_TABLE_NAME + ";");
		onCreate(db);
	}

}
