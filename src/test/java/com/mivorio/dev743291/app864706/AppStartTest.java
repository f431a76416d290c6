package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    @Test
    public void launcherScreenStartsUnderTheThemeWithItsTitle() throws Exception
    {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertEquals(Gallery176665.class.getName(), launch.getComponent().getClassName());

        AppCompatActivity activity = Robolectric.buildActivity(Gallery176665.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
        assertEquals("Photos", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
    }
}
