package com.cyroria.batterysaver.util;

import android.content.Context;
import android.provider.Settings;

public class LightnessControl {

    /** Current screen brightness, 0 to 255; -1 when the system has no value stored. */
    public static int GetLightness(Context context) {
        // -1 is returned only when the setting is absent, so callers must tell it apart from a
        // real level.
        return Settings.System.getInt(context.getContentResolver(),
                Settings.System.SCREEN_BRIGHTNESS, -1);
    }
}
