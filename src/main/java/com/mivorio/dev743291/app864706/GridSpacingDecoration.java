/*
 * Converts a dp gap to pixels once, then gives every cell the same inset on all four sides, so two
 * neighbours end up a full gap apart.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/** Leaves the given number of dp between neighbouring cells: half of it on each side of a cell. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration
{
    private final int halfSpacing;

    public GridSpacingDecoration(Context context, float dp)
    {
        float spacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
        // The gap is halved before rounding. For example, 5dp at density 1 is 5 px, half is 2.5,
        // which rounds to 3, so neighbours sit 6 px apart and the outer edges get 3 px.
        this.halfSpacing = Math.round(spacing / 2);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state)
    {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
