// Stand-in for the ad network's settings, which this build does not rebuild: the ad units that
// the screens name.
package com.mivorio.dev743291.app864706;

public final class AdSettings
{
    private AdSettings()
    {
    }

    public enum AdUnits
    {
        CONTENT
    }
}
