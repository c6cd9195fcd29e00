// Empty stand-in: Robolectric 4.18.1's WallpaperManager shadow names this API 36 class, which the
// SDK 35 jar lacks; without it WallpaperManager does not load.
package android.app.wallpaper;

public final class WallpaperDescription {
}
