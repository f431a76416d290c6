/*
 * Checks parts the screens build on. It covers the column count ColumnGridLayoutManager settles on
 * for a 1600 px RecyclerView on tablet and phone configurations, and that DetachingRecyclerView
 * drops its adapter when removed from its parent. It also checks that AudioItem survives a round
 * trip through a parcel.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ReusablePartsTest
{
    /** Lays out a RecyclerView 1600 px wide in an activity, then gives it a layout manager of 3 columns. */
    private static int columnsChosen()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView list = new RecyclerView(activity);
        activity.setContentView(list);
        // The list already has its 1600 px width when the layout manager is attached, and
        // getSpanCount is read straight after.
        list.measure(View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1600, 800);
        ColumnGridLayoutManager layoutManager = new ColumnGridLayoutManager(activity, 3);
        list.setLayoutManager(layoutManager);
        return layoutManager.getSpanCount();
    }

    @Test
    @Config(qualifiers = "sw800dp-w1200dp-h800dp-mdpi")
    public void onATabletTheColumnCountComesClosestToTheScreenWidthPerStartingColumn()
    {
        // 1200 px / 3 = 400 px a column: 1600 px holds 4 of them.
        assertEquals(4, columnsChosen());
    }

    @Test
    @Config(qualifiers = "sw360dp-w360dp-h640dp-mdpi")
    public void onAPhoneTheColumnCountStays()
    {
        // With a smallest width of 360dp, the count of 3 passed in is kept.
        assertEquals(3, columnsChosen());
    }

    @Test
    public void detachedRecyclerViewDropsItsAdapter()
    {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        DetachingRecyclerView list = new DetachingRecyclerView(activity);
        root.addView(list);
        list.setAdapter(new Gallery176665.PhotoAdapter(activity, 10, null));
        assertNotNull(list.getAdapter());

        // Removing the list detaches it, and the test expects the adapter to be gone at that
        // point.
        root.removeView(list);
        assertNull(list.getAdapter());
    }

    @Test
    public void audioItemComesBackFromAParcel()
    {
        Parcel empty = Parcel.obtain();
        // Built from an empty parcel, so every field holds whatever an empty read yields.
        AudioItem item = AudioItem.CREATOR.createFromParcel(empty);
        empty.recycle();

        Parcel parcel = Parcel.obtain();
        // writeParcelable writes the class name ahead of the item, so readParcelable needs a class
        // loader that can find AudioItem.
        parcel.writeParcelable(item, 0);
        parcel.setDataPosition(0);
        assertNotNull(parcel.readParcelable(AudioItem.class.getClassLoader()));
        // A read position equal to the data size shows that reading consumed exactly what writing
        // produced.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
        parcel.recycle();
    }
}
