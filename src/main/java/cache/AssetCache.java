package cache;

/** The bundled wallpaper list, read once per process. */
public final class AssetCache {
    /** The list of bundled wallpaper files, null until it is first read. */
    public static Object wallpaperFiles;

    private AssetCache() {
    }
}
