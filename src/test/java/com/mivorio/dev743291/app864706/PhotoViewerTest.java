/*
 * Drives Gallery176665_Content through its intent extra, its pager and its menu, reading each
 * page's view from the adapter's fragment references. It checks the starting page and its texts,
 * the photo's two-item context menu, and paging without animation. It also checks that the
 * captions item hides captions on every live page and that they stay hidden after the activity is
 * recreated.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest
{
    private static ActivityController<Gallery176665_Content> openAt(int index)
    {
        Intent intent = new Intent().putExtra("index_position", index);
        return Robolectric.buildActivity(Gallery176665_Content.class, intent).setup();
    }

    private static View page(Gallery176665_Content viewer, int position)
    {
        Fragment fragment = viewer.pagerAdapter.fragmentRefs.get(position).get();
        return fragment.getView();
    }

    private static boolean captionsShownOn(Gallery176665_Content viewer, int position)
    {
        // Shown means VISIBLE; setCaptionsVisible uses GONE for hidden.
        return page(viewer, position).findViewById(R.id.caption_panel).getVisibility() == View.VISIBLE;
    }

    @Test
    public void opensAtIndexPositionAndPagesToTheNextPhotoWithItsTitle()
    {
        Gallery176665_Content viewer = openAt(1).get();
        assertEquals(1, viewer.pager.getCurrentItem());
        assertEquals("Forest", ((TextView) page(viewer, 1).findViewById(R.id.title)).getText().toString());
        assertEquals("Green trees, tall.", ((TextView) page(viewer, 1).findViewById(R.id.caption)).getText().toString());
        // A long press on the photo opens the screen's context menu: wallpaper and share.
        ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        // The fragment registered the photo for a context menu, so creating it here runs the
        // screen's menu code, which adds the items counted below.
        page(viewer, 1).findViewById(R.id.photo).createContextMenu(menu);
        assertEquals(2, menu.size());

        // Passing false skips the smooth scroll, so the current item changes at once.
        viewer.pager.setCurrentItem(2, false);
        assertEquals(2, viewer.pager.getCurrentItem());
        assertEquals("Sea", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsItemHidesCaptionsOnEveryLivePageAndSurvivesRecreation()
    {
        ActivityController<Gallery176665_Content> controller = openAt(1);
        Gallery176665_Content viewer = controller.get();
        assertEquals(true, captionsShownOn(viewer, 1));

        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertFalse(captionsShownOn(viewer, 1));
        // Pages 0 and 2 stay live beside page 1 because ViewPager keeps one page on each side by
        // default, and they are hidden too.
        assertFalse(captionsShownOn(viewer, 0));
        assertFalse(captionsShownOn(viewer, 2));

        // recreate() rebuilds the activity from saved state, so the hidden state has to come back
        // through that state rather than through live objects.
        viewer = controller.recreate().get();
        assertFalse(captionsShownOn(viewer, viewer.pager.getCurrentItem()));
    }
}
