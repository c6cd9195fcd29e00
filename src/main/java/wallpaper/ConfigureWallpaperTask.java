/*
 * Stores the auto-wallpaper settings gathered by WallpaperCallHandler through
 * WallpaperScheduler.saveSettings when the deferred task runs, then replies once through the
 * ReplyGuard.
 */
package wallpaper;

import com.dradetro.bmwwallpapers.MainActivity;

import java.util.Set;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * Saves the settings passed to {@code configureAutoWallpaper} and replies
 * through the {@link ReplyGuard} with success or a {@code configure_failed} error.
 */
public final class ConfigureWallpaperTask implements Function0 {
    /**
     * These values are already defaulted by WallpaperCallHandler and are passed unchanged to
     * saveSettings.
     */
    public final MainActivity activity;
    public final boolean enabled;
    public final int hour;
    public final String target;
    public final String source;
    public final Set<String> favourites;
    public final Set<String> photos;
    public final Set<String> library;
    public final int intervalMinutes;
    public final ReplyGuard reply;

    public ConfigureWallpaperTask(MainActivity activity, boolean enabled, int hour, String target, String source, Set<String> favourites, Set<String> photos, Set<String> library, int intervalMinutes, ReplyGuard reply) {
        this.activity = activity;
        this.enabled = enabled;
        this.hour = hour;
        this.target = target;
        this.source = source;
        this.favourites = favourites;
        this.photos = photos;
        this.library = library;
        this.intervalMinutes = intervalMinutes;
        this.reply = reply;
    }

    @Override
    public Object invoke() {
        // Any Throwable from saving becomes the configure_failed error carrying its message, which
        // may be null. Success posts a reply task built with Boolean.TRUE.
        try {
            WallpaperScheduler.saveSettings(activity.getApplicationContext(), this.enabled, this.hour, this.target, this.source, this.favourites, this.photos, this.library, this.intervalMinutes);
            reply.runWhenAttached(new ApplyAndReplyTask(3, reply, Boolean.TRUE));
        } catch (Throwable t) {
            reply.runWhenAttached(new ErrorReplyTask(reply, "configure_failed", t.getMessage()));
        }
        // The return value carries no data; Unit.INSTANCE only fills the Object return type.
        return Unit.INSTANCE;
    }
}
