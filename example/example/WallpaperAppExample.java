// Plays the Flutter side of the app under Robolectric, its Android host here: it starts the
// activities as the launcher would and calls their method channels as the Dart code does.
package example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import com.dradetro.bmwwallpapers.WidgetConfigureActivity;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Robolectric runs this as one test that plays both the launcher and the Dart side, so the app's
 * real manifest, assets and method channel handlers are exercised together.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperAppExample {
    /**
     * Counts the calls not yet answered: send adds one before each call and reply removes one, so
     * the wait loop in run stops once it is back to zero.
     */
    private final AtomicInteger pending = new AtomicInteger();

    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher's intent, resolved through the manifest.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        // resolveActivity picks the activity whose manifest filter matches MAIN with the LAUNCHER
        // category in this package, the same lookup a home screen makes.
        ResolveInfo info = context.getPackageManager().resolveActivity(launch, 0);
        System.out.println("launching " + info.activityInfo.name);
        // asSubclass throws ClassCastException when the launcher activity is not a
        // FlutterActivity, so the engine lookup below can rely on that type.
        Class<? extends FlutterActivity> main = Class.forName(info.activityInfo.name).asSubclass(FlutterActivity.class);
        // setup() drives the activity through create, start and resume; the engine's messenger is
        // read only after that.
        FlutterActivity activity = Robolectric.buildActivity(main, launch).setup().get();
        BinaryMessenger messenger = activity.getFlutterEngine().getDartExecutor().getBinaryMessenger();

        byte[] image;
        // The path carries the flutter_assets/ prefix under which Flutter bundles its assets, the
        // same prefix AssetPaths.resolve adds.
        try (InputStream stream = context.getAssets().open("flutter_assets/assets/wallpapers/blue.png")) {
            image = stream.readAllBytes();
        }
        Map<String, Object> wallpaper = new HashMap<>();
        wallpaper.put("bytes", image);
        wallpaper.put("target", "home");
        send(messenger, "com.example.bmwwallpapers/wallpaper", "deviceProfile", null);
        send(messenger, "com.example.bmwwallpapers/wallpaper", "setWallpaper", wallpaper);
        send(messenger, "com.example.bmwwallpapers/widget", "placedWidgetIds", null);
        send(messenger, "com.example.bmwwallpapers/widget", "batteryLevel", null);
        // Replies from the background executor are posted to the main thread: run it until all came.
        for (int i = 0; i < 500 && pending.get() > 0; i++) {
            // Each pass runs the tasks posted to the main looper so far, then sleeps so background
            // work can post more; 500 passes of 10 ms cap the wait near five seconds, after which
            // run goes on with whatever has replied.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        // "appWidgetId" is the string that AppWidgetManager.EXTRA_APPWIDGET_ID stands for, so the
        // configure screen reads 42 as its widget id.
        Intent configure = new Intent(context, WidgetConfigureActivity.class).putExtra("appWidgetId", 42);
        WidgetConfigureActivity studio = Robolectric.buildActivity(WidgetConfigureActivity.class, configure).setup().get();
        System.out.println("widget configure screen opens on " + studio.getInitialRoute());
    }

    private void send(BinaryMessenger messenger, String channel, String method, Object arguments) {
        pending.incrementAndGet();
        // Each of the three outcomes ends in reply, so every answered call decrements pending
        // exactly once.
        messenger.send(channel, new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                reply(method + " -> " + result);
            }

            @Override
            public void error(String errorCode, String errorMessage, Object errorDetails) {
                reply(method + " -> error " + errorCode + ": " + errorMessage);
            }

            @Override
            public void notImplemented() {
                reply(method + " -> not implemented");
            }
        });
    }

    private void reply(String text) {
        // The decrement comes after the print, so a reply from another thread is written out
        // before the wait loop can see zero.
        boolean main = Looper.myLooper() == Looper.getMainLooper();
        System.out.println(text + (main ? "" : " (not on the main thread)"));
        pending.decrementAndGet();
    }
}
