package android.app.wallpaper;

/**
 * Stand-in for an Android 16 class that is not in android-all 15: Robolectric 4.18's
 * ShadowWallpaperManager names it in its method signatures, so without it WallpaperManager cannot
 * even be initialised under SDK 35. Nothing uses it.
 */
public final class WallpaperDescription {
}
