/*
 * Tells whether the wallpaper may be set, with checks that depend on the API level, and hands
 * links to other apps through ACTION_VIEW intents. openUri wraps openUrl so that a missing handler
 * becomes false, and createIntent picks the action for SMS URIs.
 */
package com.mivorio.dev743291.app864706;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

/** What this device can do, and opening links in the apps that handle them. */
public final class DeviceCapabilities {
    private DeviceCapabilities() {}

    /** True when this device does not support or allow setting the wallpaper. */
    public static boolean isWallpaperRestricted() {
        // Uses MivorioApplication's static context, so the application must already be created.
        WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getAppContext());
        // isSetWallpaperAllowed exists from API 24 and isWallpaperSupported from API 23. Below API
        // 23 nothing is checked and the answer is false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return !manager.isWallpaperSupported();
        }
        return false;
    }

    /** Shows the URL in another app; throws ActivityNotFoundException when no app can. */
    public static void openUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. An Activity starts the new screen in its own task instead.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** Shows the URI in another app; false when no app takes it. */
    public static boolean openUri(Activity activity, Uri uri) {
        try {
            openUrl(activity, uri.toString());
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    /** The intent for an sms: or smsto: URI: smsto: writes to the number, sms: shows it. */
    public static Intent createIntent(Uri uri, String scheme) {
        // The match is case-sensitive: "smsto" gives ACTION_SENDTO, while "sms", "SMSTO" or null
        // give ACTION_VIEW.
        String action = "smsto".equals(scheme) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW;
        return new Intent(action, uri);
    }
}
