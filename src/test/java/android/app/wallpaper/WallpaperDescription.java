// Test class path only: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 class,
// which the SDK 35 jar lacks. An empty one lets the shadow load; SDK 35 code never uses it.
package android.app.wallpaper;

/**
 * Only the class's presence matters, so it declares no fields, constructors or methods.
 */
public final class WallpaperDescription
{
}
