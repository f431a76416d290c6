/*
 * Reads screen facts from the context's resources: the configuration's smallest width for a tablet
 * check, and the display's width in pixels.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;

public final class ScreenUtils {
    private ScreenUtils() {}

    /** True when the smallest width of the configuration is at least 600dp. */
    public static boolean isTabletSized(Context context) {
        // A 360dp phone gives false; an sw800dp tablet gives true.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** The display's width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
