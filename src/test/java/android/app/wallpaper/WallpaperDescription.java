package android.app.wallpaper;

/**
 * Test-side placeholder, not the platform class: Robolectric 4.18.1's wallpaper shadow names this
 * Android 16 type in its method signatures, and SDK 35 lacks it, so without it WallpaperManager
 * cannot load under the host. No test or code uses it.
 */
public final class WallpaperDescription {
}
