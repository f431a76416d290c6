/*
 * A RecyclerView that gives up its adapter each time it is removed from its window.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class DetachingRecyclerView extends RecyclerView {
    public DetachingRecyclerView(Context context) {
        super(context);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetachingRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Swapping in a null adapter with true also removes and recycles the current child views,
        // so this view no longer holds the old adapter once it is detached.
        swapAdapter(null, true);
    }
}
