package com.mivorio.dev743291.app864706;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's photos in memory, by asset path. Photos not held yet are loaded through Glide in the
 * background and handed to a callback on the main thread.
 */
public final class BitmapCache
{
    /**
     * Replaced whenever getInstance sees a different application context, so a new Application
     * starts with an empty map.
     */
    private static BitmapCache instance;

    private final Context context;
    /**
     * The shown code only ever adds entries, in onResourceReady, and never removes them.
     */
    private final Map<String, BitmapDrawable> bitmaps = new HashMap<String, BitmapDrawable>();

    private BitmapCache(Context context)
    {
        this.context = context;
    }

    /** The one cache of the application that the context belongs to. */
    public static synchronized BitmapCache getInstance(Context context)
    {
        Context appContext = context.getApplicationContext();
        // The comparison uses the application context rather than the caller's, so every activity
        // of one application shares a single cache.
        if (instance == null || instance.context != appContext)
        {
            instance = new BitmapCache(appContext);
        }
        return instance;
    }

    /**
     * Returns the photo when it is held already. Otherwise returns null, loads it and hands it to
     * the callback once it arrives.
     */
    public BitmapDrawable getBitmap(final String assetPath, final ImageLoadCallback callback)
    {
        BitmapDrawable bitmap = bitmaps.get(assetPath);
        if (bitmap == null)
        {
            // A miss returns null while the load runs. A second call for the same path before the
            // load finishes starts another load.
            Glide.with(context)
                    .load(Uri.parse("file:///android_asset/" + assetPath))
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>()
                    {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> animation)
                        {
                            BitmapDrawable loaded = new BitmapDrawable(context.getResources(), resource);
                            // Stored before the callback runs, so any later getBitmap for this
                            // path returns the photo straight away.
                            bitmaps.put(assetPath, loaded);
                            callback.onBitmapLoaded(loaded);
                        }
                    });
        }
        return bitmap;
    }
}
