package com.cyroria.batterysaver.util;

import android.content.Context;

public class DensityUtil {

    /** dp to whole pixels, rounded to the nearest. */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds the result, e.g. 45 dp at 1.5 gives 68 px.
        return (int) (dpValue * scale + 0.5f);
    }
}
