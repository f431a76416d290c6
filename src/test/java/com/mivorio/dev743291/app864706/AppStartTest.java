/*
 * Checks under Robolectric that the package's launch intent names Gallery176665, and that the
 * gallery runs in MivorioApplication with its title and a visible action bar but no Up arrow. It
 * also checks that Up on Gallery176665_Content starts the gallery with CLEAR_TOP and finishes the
 * viewer.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.app.ActionBar;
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

        // setup() drives the activity through create, start and resume, so the action bar checked
        // below is the state onCreate left.
        AppCompatActivity activity = Robolectric.buildActivity(Gallery176665.class).setup().get();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MivorioApplication);
        assertEquals("Photos", activity.getSupportActionBar().getTitle().toString());
        assertTrue(activity.getSupportActionBar().isShowing());
        // The home-as-up bit is clear, so the first screen shows no Up arrow.
        assertEquals(0, activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void upFromTheViewerGoesBackToTheGallery()
    {
        Gallery176665_Content viewer = Robolectric.buildActivity(Gallery176665_Content.class).setup().get();
        // The bit is set because the viewer's parent class loads and differs from the viewer's own
        // class.
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // This goes through MivorioActivity.onOptionsItemSelected, which starts the parent screen
        // and finishes the viewer.
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery176665.class.getName(), up.getComponent().getClassName());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }
}
