package paths;

/** Where Flutter bundles its assets inside the app's assets. */
public final class AssetPaths {
    private AssetPaths() {
    }

    /** The Android asset path of a Flutter asset key. */
    public static String resolve(String path) {
        return "flutter_assets/" + path;
    }
}
