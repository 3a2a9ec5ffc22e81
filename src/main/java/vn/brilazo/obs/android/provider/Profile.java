/*
 * Maps one row of the profiles content provider to a plain Java object and back, and offers static
 * blocking helpers that read and write those rows through a ContentResolver. Cursors are read by
 * column position in the order of the projection array, while writes go through toContentValues
 * keyed by column name without _id, so the provider assigns ids. A rowId of -1 marks a profile not
 * yet stored; insert fills it from the returned URI, and update and delete do nothing while it is
 * still -1. Equality and hashing use only rowId.
 */
package vn.brilazo.obs.android.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import java.util.LinkedList;
import java.util.List;

import vn.brilazo.obs.android.utils.DeviceSettings;

/**
 * <p>
 * Wrapper class to manage the database operation. All calls are blocking.
 * </p>
 */
public class Profile implements ProfileContract.ProfilesTable {
    // The available columns
    public static final String[] projection = {
            "_id",
            "name",
            "desc",
            "canEdit",
            "screenBrightness",
            "screenTimeout",
            "vibrate",
            "wifi",
            "bluetooth",
            "sync",
            "hapticFeedback"
    };

    /**
     * Provider-assigned id, or -1 until inserted; equals and hashCode depend on this field alone.
     */
    public long rowId;
    public String name;
    public String description;
    public boolean canEdit;
    public int screenBrightness;
    public int screenTimeout;
    public boolean vibrate;
    public boolean wifi;
    public boolean bluetooth;
    public boolean sync;
    public boolean hapticFeedback;

    /**
     * Parse a Cursor into its object representation
     */
    public Profile(Cursor cursor) {
        // Indices follow the order of the projection array, so the cursor must come from a query
        // using that projection; for example index 3 is canEdit and index 10 is hapticFeedback.
        rowId = cursor.getInt(0);
        name = cursor.getString(1);
        description = cursor.getString(2);
        // Booleans are stored as integers; any value of 1 or more reads as true, while 0 or a
        // negative value reads as false.
        canEdit = cursor.getInt(3) >= 1;
        screenBrightness = cursor.getInt(4);
        screenTimeout = cursor.getInt(5);
        vibrate = cursor.getInt(6) >= 1;
        wifi = cursor.getInt(7) >= 1;
        bluetooth = cursor.getInt(8) >= 1;
        sync = cursor.getInt(9) >= 1;
        hapticFeedback = cursor.getInt(10) >= 1;
    }

    /**
     * Create a new, not yet stored Profile with the device's current defaults.
     */
    public Profile() {
        // -1 means the profile is not in the database yet, which update and delete check before
        // calling the provider.
        rowId = -1;
        canEdit = true;
        screenBrightness = DeviceSettings.getDefaultScreenBrightness();
        screenTimeout = DeviceSettings.getDefaultScreenTimeout();
        vibrate = true;
        wifi = true;
        bluetooth = true;
        sync = true;
        hapticFeedback = true;
    }

    public static long parseId(Uri uri) {
        return ContentUris.parseId(uri);
    }

    /**
     * Build a ContentValues object from the given Profile object.
     */
    private static ContentValues toContentValues(Profile p) {
        // _id is left out so the provider picks the id on insert and an update never rewrites it;
        // booleans become 1 or 0, which the >= 1 test in the cursor constructor reads back
        // unchanged.
        ContentValues row = new ContentValues(11);
        row.put("name", p.name);
        row.put("desc", p.description);
        row.put("canEdit", p.canEdit ? 1 : 0);
        row.put("screenBrightness", p.screenBrightness);
        row.put("screenTimeout", p.screenTimeout);
        row.put("vibrate", p.vibrate ? 1 : 0);
        row.put("wifi", p.wifi ? 1 : 0);
        row.put("bluetooth", p.bluetooth ? 1 : 0);
        row.put("sync", p.sync ? 1 : 0);
        row.put("hapticFeedback", p.hapticFeedback ? 1 : 0);

        return row;
    }

    /**
     * Helper to create the URI of the Profile with the given rowId
     */
    public static Uri getUriForId(long rowId) {
        return ContentUris.withAppendedId(contentUri, rowId);
    }

    /**
     * Helper to create a CursorLoader for a Profile object
     */
    public static CursorLoader createLoader(Context context) {
        // Loads every profile with no filter, sorted by ascending _id.
        return new CursorLoader(
                context,
                contentUri,
                projection,
                null,
                null,
                "_id ASC"
        );
    }

    /**
     * Query for a list of Profiles with the given selection and args
     */
    public static List<Profile> queryAll(ContentResolver cr, String selection,
                                         String... selectionArgs) {
        // A null cursor yields an empty list; the finally block closes the cursor even if building
        // a Profile throws partway through.
        final Cursor cursor = cr.query(contentUri, projection, selection, selectionArgs, null);
        final List<Profile> profiles = new LinkedList<>();
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    do {
                        profiles.add(new Profile(cursor));
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        }
        return profiles;
    }

    /**
     * Insert a given Profile into the database.
     */
    public static Profile insert(ContentResolver cr, Profile profile) {
        final ContentValues row = toContentValues(profile);
        final Uri insertUri = cr.insert(contentUri, row);
        // Sets the id on the same object that was passed in and returns it; a URI ending in /5
        // gives rowId 5.
        profile.rowId = parseId(insertUri);
        return profile;
    }

    /**
     * Delete the Profile with the given rowId from the database.
     */
    public static boolean delete(ContentResolver cr, long rowId) {
        boolean success = false;
        if (rowId != -1) {
            // The empty selection leaves the id in the URI to pick the row; only exactly one
            // deleted row counts as success, so a row that is already gone returns false.
            final int rowDeleted = cr.delete(getUriForId(rowId), "", null);
            success = rowDeleted == 1;
        }
        return success;
    }

    /**
     * Query a Profile with the given rowId.
     */
    public static Profile queryById(ContentResolver cr, long rowId) {
        // Only the first row is read; null is returned when no row matches or the provider returns
        // no cursor.
        final Cursor c = cr.query(getUriForId(rowId), projection, null, null, null);
        Profile p = null;
        if (c != null) {
            try {
                if (c.moveToFirst()) {
                    p = new Profile(c);
                }
            } finally {
                c.close();
            }
        }
        return p;
    }

    /**
     * Update the given Profile object
     */
    public static boolean update(ContentResolver cr, Profile profile) {
        boolean success = false;
        if (profile.rowId != -1) {
            final ContentValues values = toContentValues(profile);
            // Success only when exactly one row was changed.
            final long result = cr.update(getUriForId(profile.rowId), values, null, null);
            success = result == 1;
        }
        return success;
    }

    @Override
    public boolean equals(Object o) {
        boolean sameRow = false;
        if (o instanceof Profile) {
            final Profile other = (Profile) o;
            // Two unsaved profiles both hold rowId -1, so they compare equal whatever their other
            // fields.
            sameRow = rowId == other.rowId;
        }
        return sameRow;
    }

    @Override
    public int hashCode() {
        // Boxing to Long gives a hash based on rowId alone, matching equals.
        return ((Long) rowId).hashCode();
    }
}
