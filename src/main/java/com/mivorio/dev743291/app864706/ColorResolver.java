/*
 * Resolves one theme attribute to a colour int through obtainStyledAttributes, with two public
 * entry points: one for colorPrimary and one for windowBackground.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

/** Reads colours from the context's theme. */
public final class ColorResolver
{
    private ColorResolver()
    {
    }

    /** The theme's colorPrimary. */
    public static int resolveColor(Context context)
    {
        return resolveThemeColor(context, R.attr.colorPrimary);
    }

    /** The theme's window background colour. */
    public static int resolveWindowColor(Context context)
    {
        return resolveThemeColor(context, android.R.attr.windowBackground);
    }

    private static int resolveThemeColor(Context context, int attr)
    {
        TypedArray values = context.obtainStyledAttributes(new int[] { attr });
        // Falls back to transparent when the theme leaves the attribute unset.
        int color = values.getColor(0, Color.TRANSPARENT);
        // The colour is read first because the TypedArray must not be used after recycle.
        values.recycle();
        return color;
    }
}
