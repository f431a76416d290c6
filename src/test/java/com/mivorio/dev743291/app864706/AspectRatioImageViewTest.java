/*
 * Measures AspectRatioImageView showing a 300x100 bitmap under fixed size limits and checks the
 * scale it picks. Fitting both ways takes the smaller of the two scales. Fitting width alone
 * follows the width left after padding. With widthRatio and parentViewId, the width is capped at
 * that fraction of a named ancestor's width.
 */
package com.mivorio.dev743291.app864706;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AspectRatioImageViewTest
{
    private Activity activity;

    @Before
    public void setUp()
    {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A view showing a 300x100 image, with the given attributes. */
    private AspectRatioImageView view(String fit, String widthRatio, String parentViewId)
    {
        // fit takes flag values joined by "|", as in "width|height"; widthRatio and parentViewId
        // are added together or not at all.
        Robolectric.AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.fit, fit);
        if (widthRatio != null)
        {
            attrs.addAttribute(R.attr.widthRatio, widthRatio).addAttribute(R.attr.parentViewId, parentViewId);
        }
        AspectRatioImageView view = new AspectRatioImageView(activity, attrs.build());
        view.setImageDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888)));
        return view;
    }

    private static void measure(View view, int width, int height)
    {
        // AT_MOST in both directions lets the view pick any size up to the bounds.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.AT_MOST));
    }

    @Test
    public void fitsBothWaysByTheSmallerRatio()
    {
        AspectRatioImageView view = view("width|height", null, null);
        // 600/300 = 2 and 400/100 = 4; the smaller scale, 2, gives 600x200, filling the width and
        // leaving spare height.
        measure(view, 600, 400);
        assertEquals(600, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }

    @Test
    public void fitsWidthOnly()
    {
        AspectRatioImageView view = view("width", null, null);
        view.setPadding(10, 0, 10, 0);
        // EXACTLY fixes the width at 620. The 20 px of padding leaves 600 for the image, a scale
        // of 2, so the height is 100 x 2 = 200 with no vertical padding.
        view.measure(View.MeasureSpec.makeMeasureSpec(620, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        assertEquals(620, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
    }

    @Test
    public void isCappedByTheNamedAncestorScaledByTheRatio()
    {
        FrameLayout ancestor = new FrameLayout(activity);
        ancestor.setId(R.id.caption_panel);
        FrameLayout middle = new FrameLayout(activity);
        ancestor.addView(middle);
        // The named view is two levels up, past middle, so the lookup must go beyond the direct
        // parent.
        AspectRatioImageView view = view("width|height", "0.5", "@id/caption_panel");
        middle.addView(view);
        // 400 x 0.5 = 200 px caps the width below the 600 offered; 200/300 scales the height to
        // 66.7, which rounds to 67.
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(400, 1000));

        measure(view, 600, 400);
        assertEquals(200, view.getMeasuredWidth());
        assertEquals(67, view.getMeasuredHeight());
    }
}
