package com.cyroria.batterysaver.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The ignore list: package names the optimize and clean screens leave alone. Callers announce
 * changes themselves with the "com.aioapp.yaohao.ignore" broadcast.
 */
public class IgnoreListDBDao {

    private static final String TABLE = "ignorelist";
    private static final String COLUMN_PACKNAME = "packname";

    private final IgnoreListOpenHelper helper;

    public IgnoreListDBDao(Context context) {
        helper = new IgnoreListOpenHelper(context);
    }

    /**
     * True when at least one row holds exactly this package name. The match is case-sensitive.
     */
    public boolean find(String packname) {
        SQLiteDatabase db = helper.getReadableDatabase();
        // The name is bound to the ? as an argument, so quotes in a package name cannot change the
        // query.
        Cursor cursor = db.query(TABLE, null, COLUMN_PACKNAME + "=?", new String[]{packname},
                null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * There is no duplicate check: adding a name twice stores two rows, and find stays true until
     * delete removes every row with that name.
     */
    public void add(String packname) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_PACKNAME, packname);
        helper.getWritableDatabase().insert(TABLE, null, values);
    }

    public void delete(String packname) {
        helper.getWritableDatabase().delete(TABLE, COLUMN_PACKNAME + "=?", new String[]{packname});
    }

    /** Every package name, oldest first, in a list the caller may change. */
    public List<String> findAll() {
        List<String> packnames = new ArrayList<String>();
        // Ordering by the autoincrement _id gives insertion order.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, new String[]{COLUMN_PACKNAME},
                null, null, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                packnames.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return packnames;
    }

    private static class IgnoreListOpenHelper extends SQLiteOpenHelper {

        IgnoreListOpenHelper(Context context) {
            super(context, "ignorelist.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // packname has no unique constraint, so duplicates are kept as separate rows.
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + COLUMN_PACKNAME + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
