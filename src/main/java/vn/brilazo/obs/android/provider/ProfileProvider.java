package vn.brilazo.obs.android.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the battery modes (Profile rows) at ProfilesTable.contentUri and contentUri/&lt;id&gt;.
 */
public class ProfileProvider extends ContentProvider {
    private static final int PROFILES = 1;
    private static final int PROFILE_ID = 2;
    private static final UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        matcher.addURI(ProfileContract.AUTHORITY, ProfileContract.TABLE, PROFILES);
        // "#" matches only a numeric last segment, so whereArgs can hand that segment to SQLite as
        // the _id value.
        matcher.addURI(ProfileContract.AUTHORITY, ProfileContract.TABLE + "/#", PROFILE_ID);
    }

    private DbHelper helper;

    @Override
    public boolean onCreate() {
        helper = new DbHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // An unknown URI throws in where() before SQLite is asked; projection and sortOrder go
        // through unchanged.
        Cursor cursor = helper.getReadableDatabase().query(ProfileContract.TABLE, projection,
                where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Lets Profile.createLoader's CursorLoader reload when a mode changes.
        cursor.setNotificationUri(getContext().getContentResolver(), ProfileContract.ProfilesTable.contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (matcher.match(uri)) {
            case PROFILES:
                return "vnd.android.cursor.dir/vnd." + ProfileContract.AUTHORITY;
            case PROFILE_ID:
                return "vnd.android.cursor.item/vnd." + ProfileContract.AUTHORITY;
            default:
                // null is the answer for a URI this provider does not match.
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Rows are only added to the collection; AUTOINCREMENT picks the id returned in the URI.
        if (matcher.match(uri) != PROFILES) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        long rowId = helper.getWritableDatabase().insert(ProfileContract.TABLE, null, values);
        notifyChange();
        return ContentUris.withAppendedId(ProfileContract.ProfilesTable.contentUri, rowId);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(ProfileContract.TABLE,
                where(uri, selection), whereArgs(uri, selectionArgs));
        // Only a real change wakes observers; a selection that matches no row notifies no one.
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update(ProfileContract.TABLE, values,
                where(uri, selection), whereArgs(uri, selectionArgs));
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(ProfileContract.ProfilesTable.contentUri, null);
    }

    // A /<id> URI narrows the caller's selection to that row; its id goes in as the first argument.
    private static String where(Uri uri, String selection) {
        switch (matcher.match(uri)) {
            case PROFILES:
                return selection;
            case PROFILE_ID:
                // The id goes first, e.g. contentUri/3 with "name=?" becomes "(_id=?) AND
                // (name=?)"; an empty selection leaves "_id=?" alone.
                return DatabaseUtils.concatenateWhere("_id=?", selection);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (matcher.match(uri) != PROFILE_ID) {
            return selectionArgs;
        }
        String[] idArg = {uri.getLastPathSegment()};
        // The id stays first in the arguments so it lines up with the _id placeholder that where()
        // puts first.
        return selectionArgs == null ? idArg : DatabaseUtils.appendSelectionArgs(idArg, selectionArgs);
    }

    private static class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            // Version 1; the schema and seed rows below are only written when the database file is
            // first created.
            super(context, "profiles.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + ProfileContract.TABLE + " ("
                    + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + "name TEXT,"
                    + "desc TEXT,"
                    + "canEdit INTEGER,"
                    + "screenBrightness INTEGER,"
                    + "screenTimeout INTEGER,"
                    + "vibrate INTEGER,"
                    + "wifi INTEGER,"
                    + "bluetooth INTEGER,"
                    + "sync INTEGER,"
                    + "hapticFeedback INTEGER)");
            // LowPowSaveActivity and BirthDialog fall back on these two names, so they must be real
            // modes: "long" lasts longest, "short" is everyday use.
            seed(db, "mode_name_long", "Longest battery life: dim screen, 15 s timeout, Wi-Fi, Bluetooth and sync off",
                    26, 15000, false, false, false, false, false);
            // 102 and 60000 are the same stock defaults DeviceSettings gives a new Profile.
            seed(db, "mode_name_short", "Normal use: everything on",
                    102, 60000, false, true, true, true, true);
            seed(db, "Sleep", "For the night: dim screen, vibrate only, radios and sync off",
                    26, 15000, true, false, false, false, false);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }

        private static void seed(SQLiteDatabase db, String name, String desc, int brightness, int timeout,
                                 boolean vibrate, boolean wifi, boolean bluetooth, boolean sync,
                                 boolean hapticFeedback) {
            ContentValues row = new ContentValues();
            row.put("name", name);
            row.put("desc", desc);
            // Seeded modes are stored as not editable (canEdit 0).
            row.put("canEdit", 0);
            row.put("screenBrightness", brightness);
            // Milliseconds, as SCREEN_OFF_TIMEOUT takes them: 15000 is 15 s.
            row.put("screenTimeout", timeout);
            // SQLite has no boolean type, so each switch is stored as 1 or 0.
            row.put("vibrate", vibrate ? 1 : 0);
            row.put("wifi", wifi ? 1 : 0);
            row.put("bluetooth", bluetooth ? 1 : 0);
            row.put("sync", sync ? 1 : 0);
            row.put("hapticFeedback", hapticFeedback ? 1 : 0);
            db.insert(ProfileContract.TABLE, null, row);
        }
    }
}
