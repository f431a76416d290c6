/*
 * Stores the application context in a static field during onCreate, so static helpers can reach it
 * without being handed a context.
 */
package com.mivorio.dev743291.app864706;

import android.app.Application;
import android.content.Context;

public class MivorioApplication extends Application
{
    private static Context appContext;

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Until this line runs, getAppContext returns null.
        appContext = getApplicationContext();
    }

    /**
     * The application context, for code that has no context of its own. Set once the application
     * is created.
     */
    public static Context getAppContext()
    {
        return appContext;
    }
}
