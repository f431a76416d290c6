/*
 * A ViewPager that also carries a public field for the image load its current page is waiting on;
 * both constructors just pass through to ViewPager.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The photo viewer's pager. */
public class PhotoViewPager extends ViewPager
{
    /** The load that the current page waits for; cleared when another page is selected. */
    public ImageLoadCallback bitmapCacheCallback;

    public PhotoViewPager(Context context)
    {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
}
