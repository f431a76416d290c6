/*
 * A GridLayoutManager that chooses its span count when it is attached to a RecyclerView. It keeps
 * only a weak reference to that view, which is cleared on detach. If the view has no width yet, it
 * registers a one-shot global layout listener that recomputes the count after layout. Because
 * setSpanCount also stores columnCount, every recomputation starts from the count that was applied
 * last.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

public class ColumnGridLayoutManager extends GridLayoutManager {
    /**
     * Mirrors the last value passed to setSpanCount.
     */
    protected int columnCount;
    protected WeakReference<RecyclerView> recyclerView = new WeakReference<>(null);

    public ColumnGridLayoutManager(Context context, int spanCount){
        super(context, spanCount);
    }

    /**
     * Returns startSpanCount unchanged unless the view is attached, has a width, and
     * ScreenUtils.isTabletSized reports true. In that case it tries start to start+8 columns and
     * keeps the count whose column width rvWidth/col comes closest to screenWidth/start. Example:
     * start 2, screen 1200 (segment 600), rvWidth 1800: col 2 gives a diff of 300, col 3 a diff of
     * 0, and col 4 a diff of 150; that is larger than the previous diff, so the loop stops and the
     * result is 3.
     */
    protected final int computeSpanCount(final int startSpanCount) {
        int result = startSpanCount;
        RecyclerView rv = recyclerView.get();
        if (null == rv){
            return result;
        }

        if (rv.getWidth() == 0)
        {
            // Width not known yet; recompute once layout has happened
            rv.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountLayoutListener(rv));
            return result;
        }

        Context c = rv.getContext();
        boolean tabletSizedDevice = ScreenUtils.isTabletSized(c);
        if (tabletSizedDevice){
            int rvWidth = rv.getWidth();
            int screenWidth = ScreenUtils.getScreenWidth(c);

            int span = startSpanCount;
            int steps = 9;
            int segmentWidth = screenWidth / startSpanCount;
            int lowestDiff = Integer.MAX_VALUE;
            int priorDiff = lowestDiff;
            for (int n = 0; n < steps; n++){
                int col = startSpanCount + n;
                int candidateWidth = rvWidth / col;
                int diff = Math.abs(candidateWidth - segmentWidth);
                if (diff < lowestDiff){
                    lowestDiff = diff;
                    span = col;
                } else if(diff > priorDiff) {
                    break;
                }
                priorDiff = diff;
            }
            result = span;
        }

        return result;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        this.recyclerView = new WeakReference<>(view);
        // The view reference has to be stored before computeSpanCount, which reads it.
        this.setSpanCount(this.computeSpanCount(columnCount));
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Clears the reference so that a later computation or listener callback leaves the count
        // unchanged.
        this.recyclerView = new WeakReference<>(null);
    }

    @Override
    public void setSpanCount(int spanCount) {
        super.setSpanCount(spanCount);
        this.columnCount = spanCount;
    }

    protected final class SpanCountLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        private RecyclerView recyclerView;
        public SpanCountLayoutListener(RecyclerView rv){
            recyclerView = rv;
        }
        @Override
        public final void onGlobalLayout() {
            // Before Jelly Bean the removal method has the older, deprecated name; in both cases
            // the listener removes itself so it runs only once.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
            {
                recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            else
            {
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            GridLayoutManager layoutManager = (GridLayoutManager)recyclerView.getLayoutManager();
            // This calls the outer manager's computeSpanCount, starting from its current
            // columnCount; the view's layout manager is cast to GridLayoutManager.
            layoutManager.setSpanCount(computeSpanCount(columnCount));

        }
    }
}
