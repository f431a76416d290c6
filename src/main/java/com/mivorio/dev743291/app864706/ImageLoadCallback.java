/*
 * Pairs an ImageView with the asset path it should show. A delivered photo is applied only while
 * the view's tag still equals that path.
 */
package com.mivorio.dev743291.app864706;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Receives a photo that BitmapCache loaded in the background. The view is tagged with the path it
 * waits for; a view bound to another photo since keeps its image.
 */
public class ImageLoadCallback
{
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath)
    {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    public void onBitmapLoaded(BitmapDrawable bitmap)
    {
        if (assetPath.equals(imageView.getTag()))
        {
            imageView.setImageDrawable(bitmap);
            // Clearing the tag marks the view as no longer waiting, so a later delivery for the
            // same path leaves the view alone.
            imageView.setTag(null);
        }
    }
}
