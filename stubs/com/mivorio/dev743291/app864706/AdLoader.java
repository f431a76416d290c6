// Stand-in for the ad network, which is a service that this build does not rebuild. No ads are
// served: the ad container is left empty and hidden.
package com.mivorio.dev743291.app864706;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

public final class AdLoader
{
    private AdLoader()
    {
    }

    public static void loadAd(Activity activity, LinearLayout container, AdSettings.AdUnits adUnit)
    {
        if (container != null)
        {
            container.removeAllViews();
            container.setVisibility(View.GONE);
        }
    }
}
