/*
 * Builds one viewer page from its arguments bundle. newInstance stores the asset path, both texts
 * and the caption flag there, and onCreateView reads them back. The photo comes straight from
 * BitmapCache when it is cached, otherwise through an ImageLoadCallback matched against the view's
 * tag. Because the caption flag lives in the arguments, setCaptionsVisible reaches both the live
 * panel and any view created later, and the flag outlasts re-creation of the fragment.
 */
package com.mivorio.dev743291.app864706;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One page of the photo viewer: the photo, fitted both ways, with its title and caption. */
public class PhotoViewerFragment extends Fragment
{
    private static final String ARG_ASSET_PATH = "asset_path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";
    private static final long FADE_MILLIS = 250;

    private BitmapCache bitmapCache;
    private View captionPanel;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsShown, BitmapCache cache)
    {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // Kept in a plain field, unlike the values above, which go into the arguments bundle.
        fragment.bitmapCache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Bundle args = getArguments();
        // A page that the pager re-creates from saved state comes without a cache.
        if (bitmapCache == null)
        {
            // getInstance returns the application-wide cache, so this fallback shares every photo
            // already loaded.
            bitmapCache = BitmapCache.getInstance(getActivity());
        }

        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
        captionPanel = view.findViewById(R.id.caption_panel);
        // Read from the arguments, which setCaptionsVisible keeps current, so a view built after a
        // toggle starts in the toggled state.
        captionPanel.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);

        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag is set before the lookup, so a callback that arrives later can confirm this view
        // still waits for this path.
        photo.setTag(assetPath);
        BitmapDrawable bitmap = bitmapCache.getBitmap(assetPath, new ImageLoadCallback(photo, assetPath));
        if (bitmap != null)
        {
            photo.setImageDrawable(bitmap);
            // Cleared just as ImageLoadCallback clears it after delivering, so a shown photo
            // leaves the tag null on either path.
            photo.setTag(null);
        }
        // A long press opens the screen's context menu.
        registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Dropped together with the view, so until a new view exists setCaptionsVisible only
        // records the flag.
        captionPanel = null;
    }

    /**
     * Shows or hides the title and caption, with a short fade when animate. A page whose view is
     * not created yet takes the state when it is.
     */
    public void setCaptionsVisible(boolean visible, boolean animate)
    {
        // Written first so the state is kept even while captionPanel is null, between
        // onDestroyView and the next onCreateView.
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, visible);
        if (captionPanel != null)
        {
            captionPanel.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (animate)
            {
                // Fades from alpha 0 to 1 when showing, or from 1 to 0 when hiding, over
                // FADE_MILLIS.
                AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
                fade.setDuration(FADE_MILLIS);
                captionPanel.startAnimation(fade);
            }
        }
    }
}
