package com.mivorio.dev743291.app864706;

/** The attributes that the project's own views read. */
final class AttrResources
{
    private AttrResources()
    {
    }

    static final class styleable
    {
        /**
         * AspectRatioImageView's attributes: 0 fit (flags width 1, height 2), 1 heightRatio, 2
         * parentViewId, 3 widthRatio. aapt sorts them by name, which gives this order.
         */
        static final int[] AspectRatioImageView = R.styleable.AspectRatioImageView;
    }
}
