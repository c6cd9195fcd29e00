package cache;

import java.io.IOException;
import java.io.InputStream;

import kotlin.io.ByteStreamsKt;

/** The bundled wallpaper list, read once per process. */
public final class AssetCache {
    /** The list of bundled wallpaper files, null until it is first read. */
    public static Object wallpaperFiles;

    private AssetCache() {
    }

    public static byte[] readBytes(InputStream stream) throws IOException {
        return ByteStreamsKt.readBytes(stream);
    }
}
