/*
 * Opens the gallery under Robolectric and checks its grid: three cells, each thumbnail filled in
 * by the background loads, and a tap on a cell starting the viewer at that cell's index.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest
{
    static void waitFor(java.util.concurrent.Callable<Boolean> done) throws Exception
    {
        // At most 200 tries, or about two seconds of sleeping. On timeout it returns quietly and
        // leaves the assertions below to report the failure.
        for (int i = 0; i < 200 && !done.call(); i++)
        {
            Thread.sleep(10);
            // Idling the main looper runs the Glide callbacks posted to it, which are what set the
            // thumbnails.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void showsOneCellPerPhotoAndEachThumbnailArrives() throws Exception
    {
        Gallery176665 gallery = Robolectric.buildActivity(Gallery176665.class).setup().get();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        assertEquals(3, grid.getAdapter().getItemCount());
        // All three cells are laid out after setup, so child i here is adapter position i.
        assertEquals(3, grid.getChildCount());
        // The three loads finish in any order, so the wait is for all of them.
        waitFor(() -> ((ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail)).getDrawable() != null
                && ((ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail)).getDrawable() != null
                && ((ImageView) grid.getChildAt(2).findViewById(R.id.thumbnail)).getDrawable() != null);
        for (int i = 0; i < 3; i++)
        {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertNotNull(thumbnail.getDrawable());
            // A null tag is what a finished delivery leaves on the view.
            assertNull(thumbnail.getTag());
        }
    }

    @Test
    public void tapOnTheSecondCellOpensTheViewerAtThatPhoto()
    {
        Gallery176665 gallery = Robolectric.buildActivity(Gallery176665.class).setup().get();
        RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recycler);
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery176665_Content.class.getName(), started.getComponent().getClassName());
        // "index_position" is the extra from which the viewer takes its starting page; -1 stands
        // for an absent extra.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }
}
