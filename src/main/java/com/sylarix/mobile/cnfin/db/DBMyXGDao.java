/*
 * Reads and writes rows of the xuangu_list table defined by DBMyXGHelper using raw SQLite,
 * exchanging each row as a map keyed by the helper's column names. saveXGData inserts one row
 * unless its kind is already stored, saveXGList replaces the whole table under mLock, and
 * delXGData removes rows by kind. The db field is reassigned by each public method and shared
 * across calls. The two list readers differ only in which columns they copy.
 */
package com.sylarix.mobile.cnfin.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBMyXGDao {
	private DBMyXGHelper dbHelper;
	private SQLiteDatabase db;
    
    /**
     * Serialises saveXGList calls on this instance only; the other methods and other DBMyXGDao
     * instances do not take it.
     */
    protected final Object mLock = new Object();
	
	public DBMyXGDao(Context context) {
		dbHelper = DBMyXGHelper.getInstance(context);
	}

	/**
	 * Null or empty maps and maps without a kind are ignored. A kind already stored keeps its
	 * first row, so repeated saves of the same kind do not update it. Missing keys are put as
	 * nulls, and because kind_name and bangdan are NOT NULL, such an insert fails and
	 * SQLiteDatabase.insert returns -1 instead of throwing.
	 */
	public void saveXGData(Map<String, String> map) {
        if (map == null || map.size() == 0) {
            return;
        }
        if (TextUtils.isEmpty(map.get(DBMyXGHelper.KIND))) {
            return;
        }
        db = dbHelper.getWritableDatabase();
        if (isExists(map.get(DBMyXGHelper.KIND),db)) {
            db.close();
            return;
        }
		ContentValues values = new ContentValues();
		values.put(DBMyXGHelper.BANGDAN, map.get(DBMyXGHelper.BANGDAN));
		values.put(DBMyXGHelper.KIND, map.get(DBMyXGHelper.KIND));
		values.put(DBMyXGHelper.KIND_NAME, map.get(DBMyXGHelper.KIND_NAME));
		values.put(DBMyXGHelper.TYPE, map.get(DBMyXGHelper.TYPE));
		values.put(DBMyXGHelper.UPDATE_AT, map.get(DBMyXGHelper.UPDATE_AT));
		db.insert(DBMyXGHelper.XG_LIST_TABLE_NAME, null, values);
		db.close();
	}
	
	/**
	 * Any matching row makes the result true; the loop only drains the cursor.
	 */
	private boolean isExists(String kind,SQLiteDatabase db){
        SQLiteDatabase entry = dbHelper.getReadableDatabase();
		Cursor cursor = entry.rawQuery("select * from "
				+ DBMyXGHelper.XG_LIST_TABLE_NAME + " where "
				+ DBMyXGHelper.KIND + "=?",
				new String[] { kind });
		boolean isexist = false;
		while (cursor.moveToNext()) {
			isexist = true;
		}
		cursor.close();
		return isexist;
	}

	/**
	 * Returns an empty list, never null, when the table has no rows.
	 */
	public List<Map<String, String>> getMyXGList() {
		db = dbHelper.getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.rawQuery("select * from "
				+ DBMyXGHelper.XG_LIST_TABLE_NAME, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(DBMyXGHelper.KIND,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.KIND)));
			map.put(DBMyXGHelper.KIND_NAME,
					cursor.getString(cursor
							.getColumnIndex(DBMyXGHelper.KIND_NAME)));
			map.put(DBMyXGHelper.UPDATE_AT,cursor.getString(cursor.getColumnIndex(DBMyXGHelper.UPDATE_AT)));
			map.put(DBMyXGHelper.BANGDAN,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.BANGDAN)));
			map.put(DBMyXGHelper.TYPE,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.TYPE)));
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * Copies only kind, bangdan and type, and marks every map with is_valid set to "1".
	 */
	public List<Map<String, String>> getSimpleMyXGList() {
		db = dbHelper.getReadableDatabase();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Cursor cursor = db.rawQuery("select * from "
				+ DBMyXGHelper.XG_LIST_TABLE_NAME, null);
		while (cursor.moveToNext()) {
			Map<String, String> map = new HashMap<String, String>();
			map.put(DBMyXGHelper.KIND,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.KIND)));
			map.put(DBMyXGHelper.BANGDAN,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.BANGDAN)));
			map.put(DBMyXGHelper.TYPE,
					cursor.getString(cursor.getColumnIndex(DBMyXGHelper.TYPE)));
			map.put("is_valid", "1");
			list.add(map);
		}
		cursor.close();
		return list;
	}

	/**
	 * A null or empty list returns early and leaves the table as it is, but a non-empty list whose
	 * maps are all skipped still clears it. For example, two maps where one lacks a kind leave
	 * exactly one row. Rows are inserted one at a time, not in a transaction.
	 */
	public void saveXGList(List<Map<String, String>> list) {
        if (list == null || list.isEmpty()) {
            return;
        }

        synchronized (mLock) {
            db = dbHelper.getWritableDatabase();

            clearXGList(db);

            for (Map<String, String> map : list) {
                if (map == null || map.size() == 0) {
                    continue;
                }
                if (TextUtils.isEmpty(map.get(DBMyXGHelper.KIND))) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put(DBMyXGHelper.BANGDAN, map.get(DBMyXGHelper.BANGDAN));
                values.put(DBMyXGHelper.KIND, map.get(DBMyXGHelper.KIND));
                values.put(DBMyXGHelper.KIND_NAME, map.get(DBMyXGHelper.KIND_NAME));
                values.put(DBMyXGHelper.TYPE, map.get(DBMyXGHelper.TYPE));
                values.put(DBMyXGHelper.UPDATE_AT, map.get(DBMyXGHelper.UPDATE_AT));
                db.insert(DBMyXGHelper.XG_LIST_TABLE_NAME, null, values);
            }

            db.close();

        }


	}


	public void delXGData(String kind) {
        db = dbHelper.getWritableDatabase();
		// String.valueOf turns a null kind into the text "null", which matches only a row holding
		// that literal.
		db.execSQL("delete from " + DBMyXGHelper.XG_LIST_TABLE_NAME + " where " + DBMyXGHelper.KIND + "=?", new String[]{String.valueOf(kind)});
	}

	/**
	 * DELETE removes every row but keeps the table, and SQLite keeps the AUTOINCREMENT counter, so
	 * later _id values continue from the old highest.
	 */
	private void clearXGList(SQLiteDatabase db) {
        dbHelper.getWritableDatabase().execSQL("DELETE FROM " + DBMyXGHelper.XG_LIST_TABLE_NAME);
    }
    
}
