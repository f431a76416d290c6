/*
 * Sizes an ImageView so that it follows its drawable's intrinsic aspect ratio. The constructor
 * reads the XML attributes once into final fields. onMeasure first takes the space the parent
 * offers, minus padding. It may then shrink that space to the size of a chosen ancestor times the
 * width and height ratios. Finally it hands EXACTLY specs built from the drawable's proportions to
 * the standard ImageView measurement. With no fit flag, no drawable, or a drawable that has no
 * intrinsic size, the incoming specs are passed through unchanged.
 */
package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class AspectRatioImageView extends ImageView {
    private final boolean fitWidth;
    private final boolean fitHeight;
    private final int parentViewId;
    private final double widthRatio;
    private final double heightRatio;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AspectRatioImageView(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);
                    TypedArray a = context.obtainStyledAttributes(attrs,
                            R.styleable.AspectRatioImageView, defStyleAttr, 0);
                    // fit is a flag set: bit 0 turns on fitWidth and bit 1 turns on fitHeight.
                    // Setting both fits both.
                    this.fitWidth = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & (1 << 0)) == (1 << 0);
                    this.fitHeight = (a.getInt(R.styleable.AspectRatioImageView_fit, 0) & (1 << 1)) == (1 << 1);
                    // -1 means no ancestor is named, and onMeasure then skips the ancestor search
                    // entirely.
                    this.parentViewId = a.getResourceId(R.styleable.AspectRatioImageView_parentViewId, -1);
                    // Both ratios default to 1.0, and when both stay at 1.0 the ancestor search is
                    // skipped even if parentViewId is set.
                    this.widthRatio = a.getFloat(R.styleable.AspectRatioImageView_widthRatio, 1.0f);
                    this.heightRatio = a.getFloat(R.styleable.AspectRatioImageView_heightRatio, 1.0f);
                    // The TypedArray is recycled only after every final field has been assigned,
                    // since the fields can't be set anywhere else.
                    a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Doubles keep the scale arithmetic below fractional; a spec size smaller than the padding
        // makes these negative.
        double availableWidth = widthSize - horizontalPadding;
        double availableHeight = heightSize - verticalPadding;

        // The cap can only shrink the available size, never grow it. Example: widthRatio 0.5,
        // ancestor width 800 and padding 20 give 380, which replaces a widthSize of 1000 but would
        // not replace 300.
        if (this.parentViewId != -1 && (this.widthRatio != 1.0 || this.heightRatio != 1.0)){
            // If a parentViewId is set, limit the available size to that ancestor's size scaled by the ratios
            View parentView = (View) this.getParent();
            // Walks up the parents and stops at the nearest ancestor whose id matches.
            while (parentView != null) {
                if (parentView.getId() == this.parentViewId){
                    double amendedAvailableWidth;
                    double amendedAvailableHeight;
                    ViewGroup.LayoutParams layoutParams = parentView.getLayoutParams();
                    if (layoutParams != null) {
                        // A positive layout width is a fixed pixel size; MATCH_PARENT and
                        // WRAP_CONTENT are negative constants, so those fall back to the
                        // ancestor's last measured width.
                        int availableParentWidth = layoutParams.width > 0 ? layoutParams.width : parentView.getMeasuredWidth();
                        amendedAvailableWidth = (availableParentWidth * this.widthRatio) - horizontalPadding;

                        int availableParentHeight = layoutParams.height > 0 ? layoutParams.height : parentView.getMeasuredHeight();
                        if (availableParentHeight > 0) {
                            amendedAvailableHeight = (availableParentHeight * this.heightRatio) - verticalPadding;
                        } else {
                            amendedAvailableHeight = (parentView.getMeasuredHeight() * this.heightRatio) - verticalPadding;
                        }

                        // A non-positive amended size, for example an ancestor that hasn't been
                        // measured yet, leaves the available size as it was.
                        if (amendedAvailableWidth > 0 && availableWidth > amendedAvailableWidth) {
                            availableWidth = amendedAvailableWidth;
                        }
                        if (amendedAvailableHeight > 0 && availableHeight > amendedAvailableHeight) {
                            availableHeight = amendedAvailableHeight;
                        }
                    }
                    // When the matched ancestor has no LayoutParams, the search still ends here
                    // and no cap is applied.
                    break;
                }
                parentView = (View) parentView.getParent();
            }
        }

        Drawable d = getDrawable();
        if (d != null) {
            double ratio;

            if (this.fitWidth && this.fitHeight){
                double dWidth = d.getIntrinsicWidth();
                double dHeight = d.getIntrinsicHeight();
                // Drawables without an intrinsic size report -1, which sends them to the plain
                // measurement.
                if (dWidth > 0 && dHeight > 0){
                    double widthScale = availableWidth / dWidth;
                    double heightScale = availableHeight / dHeight;
                    // The smaller scale keeps the image inside both limits. Example: 300x300
                    // available and a 200x100 drawable give scales 1.5 and 3, so the ratio is 1.5
                    // and the result is 300x150 plus padding.
                    ratio = Math.min(Math.abs(widthScale), Math.abs(heightScale));
                    super.onMeasure(
                            MeasureSpec.makeMeasureSpec((int)(0.5 + dWidth * ratio) + horizontalPadding, MeasureSpec.EXACTLY),
                            MeasureSpec.makeMeasureSpec((int)(0.5 + dHeight * ratio) + verticalPadding, MeasureSpec.EXACTLY)
                    );
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (this.fitWidth){
                double dWidth = d.getIntrinsicWidth();
                if (dWidth > 0){
                    // Only the height is forced. Example: 300 available width and a 200x100
                    // drawable give (int)(0.5 + 300*100/200) = 150, plus vertical padding; the
                    // width spec is passed through as given.
                    super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec((int)(0.5 + availableWidth * d.getIntrinsicHeight() / dWidth) + verticalPadding, MeasureSpec.EXACTLY));
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else if (this.fitHeight){
                double dHeight = d.getIntrinsicHeight();
                if (dHeight > 0){
                    // Mirror of the width case: the height spec is kept and the width is derived
                    // from the available height times the drawable's width/height ratio.
                    super.onMeasure(MeasureSpec.makeMeasureSpec((int)(0.5 + availableHeight * d.getIntrinsicWidth() / dHeight) + horizontalPadding, MeasureSpec.EXACTLY), heightMeasureSpec);
                } else {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }

            } else {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
