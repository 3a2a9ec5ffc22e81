package vn.brilazo.obs.android.provider;

import android.net.Uri;

/**
 * Names shared by Profile and ProfileProvider: where the modes live.
 */
public final class ProfileContract {
    public static final String AUTHORITY = "com.cyroria.batterysaver.profiles";
    static final String TABLE = "profiles";

    private ProfileContract() {
    }

    public interface ProfilesTable {
        Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
