/*
 * Checks for and starts the system activity for ACTION_SET_WALLPAPER. isPreferred and isAvailable
 * give the same answer, which comes from the package manager.
 */
package com.mivorio.dev743291.app864706;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker, for when no app takes the "Set as" chooser. Without it the
 * screens stream the photo into WallpaperManager themselves.
 */
public final class WallpaperFallback
{
    private WallpaperFallback()
    {
    }

    /** Whether the picker is preferred to a direct stream on devices older than API 9: when it exists. */
    public static boolean isPreferred()
    {
        return isAvailable();
    }

    /** True when an activity for Intent.ACTION_SET_WALLPAPER exists. */
    public static boolean isAvailable()
    {
        Intent intent = new Intent(Intent.ACTION_SET_WALLPAPER);
        // Uses MivorioApplication's static context, so the application must already be created. A
        // null from resolveActivity means no matching activity exists.
        return intent.resolveActivity(MivorioApplication.getAppContext().getPackageManager()) != null;
    }

    /** Opens the system's wallpaper picker. */
    public static void start(Activity activity)
    {
        // Throws ActivityNotFoundException when nothing handles the action; isAvailable tells
        // beforehand whether this call can succeed.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
