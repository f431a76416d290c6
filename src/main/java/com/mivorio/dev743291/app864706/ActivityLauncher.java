/*
 * Starts an intent from a given activity and adds nothing to it; the private constructor means the
 * class is never instantiated.
 */
package com.mivorio.dev743291.app864706;

import android.app.Activity;
import android.content.Intent;

public final class ActivityLauncher
{
    private ActivityLauncher()
    {
    }

    /** Starts the intent from the activity. */
    public static void start(Activity activity, Intent intent)
    {
        activity.startActivity(intent);
    }
}
