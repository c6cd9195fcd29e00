/*
 * Robolectric tests of the app's widget code, acting as Dart by sending calls on the widget method
 * channel, as the launcher by sending update broadcasts and as the system by firing alarms. The
 * tests then check placed widget views, pin requests and the scheduled tick alarm. Helpers write
 * the preview PNG and the dial JSON into the preview file's folder before the code under test
 * reads them. PinShadow replaces the default AppWidgetManager shadow, and its static fields pass
 * the last pin extras and a failing widget id between the app and the tests.
 */
package widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.appwidget.*;
import android.content.*;
import android.graphics.Bitmap;
import android.os.*;
import android.view.View;
import android.widget.*;
import com.dradetro.bmwwallpapers.*;
import io.flutter.plugin.common.*;
import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetsTest.PinShadow.class)
public class WidgetsTest {
    /** Keeps the options of the last pin request, which ShadowAppWidgetManager drops; fails updates of one widget. */
    @Implements(AppWidgetManager.class)
    public static class PinShadow extends ShadowAppWidgetManager {
        /**
         * Extras of the latest pin request; the pin test expects null while no preview picture has
         * been written.
         */
        static Bundle options;
        /**
         * Id whose update throws; the tick test sets it to a placed widget and back to 0.
         */
        static int failing;

        @Implementation
        protected void updateAppWidget(int appWidgetId, RemoteViews views) {
            // Imitates a host that went away, so the tick test can check that the next tick is
            // still armed after a failure.
            if (appWidgetId == failing) throw new IllegalStateException("widget host gone");
            super.updateAppWidget(appWidgetId, views);
        }

        @Implementation
        protected boolean requestPinAppWidget(ComponentName provider, Bundle extras, PendingIntent callback) {
            options = extras;
            // The default shadow returns false and places nothing until
            // setRequestPinAppWidgetSupported(true) is called.
            return super.requestPinAppWidget(provider, extras, callback);
        }
    }

    @Before
    public void missingFilesDecodeToNull() { // as on Android; native decoding needs java.io opened to Robolectric
        // Without this, a widget with no written PNG would not fall back to its placeholder.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
    }

    final Application app = RuntimeEnvironment.getApplication();
    final AppWidgetManager manager = AppWidgetManager.getInstance(app);
    /**
     * Gives createWidget and getViewFor, the inflated view that the provider last set for a widget
     * id.
     */
    final ShadowAppWidgetManager widgets = shadowOf(manager);
    final ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));

    /** Plays the Dart side: the answer of a call on the widget channel. */
    static Object call(Activity activity, String method, Object args) {
        // An array, so the anonymous Result can set it; "no answer" stays if no reply comes during
        // send.
        Object[] answer = {"no answer"};
        ((io.flutter.embedding.android.FlutterActivity) activity).getFlutterEngine().getDartExecutor().getBinaryMessenger()
                .send("com.example.bmwwallpapers/widget", new MethodCall(method, args), new MethodChannel.Result() {
                    public void success(Object result) { answer[0] = result; }
                    public void error(String code, String message, Object details) { answer[0] = code; }
                    public void notImplemented() { answer[0] = "notImplemented"; }
                });
        // Only a reply made synchronously inside send is seen here; an error yields its code.
        return answer[0];
    }

    Object main(String method, Object args) {
        // setup() runs onCreate, which configures the engine and so registers the channel handler
        // before the call.
        return call(Robolectric.buildActivity(MainActivity.class).setup().get(), method, args);
    }

    File dial(int id, String json) throws IOException {
        // For an id, the dial JSON file "<id>.dial.json" lives next to its preview PNG; a null
        // json writes no file, and no PNG is written here.
        File png = WidgetRefresher.getPreviewFile(app, id);
        png.getParentFile().mkdirs();
        if (json != null) Files.write(new File(png.getParent(), id + ".dial.json").toPath(), json.getBytes());
        return png;
    }

    void picture(int id, String json) throws IOException {
        try (OutputStream out = new FileOutputStream(dial(id, json))) {
            // A real 4×4 PNG, so decoding succeeds and the widget shows the image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    int place(Class<? extends AppWidgetProvider> provider) {
        // Every provider's widget is made with this one layout.
        return widgets.createWidget(provider, R.layout.toyota_widget);
    }

    static boolean showsPicture(View view) {
        boolean image = view.findViewById(R.id.widget_image).getVisibility() == View.VISIBLE;
        // Image and placeholder must switch together, so a half-updated view fails here.
        assertEquals(image, view.findViewById(R.id.widget_placeholder).getVisibility() == View.GONE);
        return image;
    }

    /** The launcher's update broadcast to the provider. */
    void update(Class<?> provider, int id) {
        app.sendBroadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, provider)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {id}));
        // Runs the queued broadcast so onUpdate has finished before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    int[] ids(Class<?> provider) {
        return manager.getAppWidgetIds(new ComponentName(app, provider));
    }

    @Test
    public void batteryLevelIsThePercentageOfTheStickyBroadcast() {
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));
        // Level 45 on scale 50 gives 45 * 100 / 50 = 90 percent.
        assertEquals(90, main("batteryLevel", null));
    }

    @Test
    public void pinWidgetPinsTheShapesProviderWithThePreviewWhereTheLauncherCan() throws IOException {
        // Pinning is not supported yet, so this gives false and places no widget.
        assertEquals(false, pin("portrait"));
        assertEquals(0, ids(BmwWidgetProviderPortrait.class).length);

        widgets.setRequestPinAppWidgetSupported(true);
        assertEquals(true, pin("portrait"));
        assertEquals(1, ids(BmwWidgetProviderPortrait.class).length);
        assertNull(PinShadow.options);
        picture(-1, null);
        assertEquals(true, pin("landscape"));
        assertEquals(1, ids(BmwWidgetProviderLandscape.class).length);
        // The preview that the pin request carried is inflated into a FrameLayout to check that it
        // shows the -1 picture.
        RemoteViews preview = PinShadow.options.getParcelable(AppWidgetManager.EXTRA_APPWIDGET_PREVIEW);
        assertTrue(showsPicture(preview.apply(app, new FrameLayout(app))));
        // Without a shape, the plain BmwWidgetProvider is pinned.
        assertEquals(true, pin(null));
        assertEquals(1, ids(BmwWidgetProvider.class).length);
    }

    Object pin(String shape) {
        return main("pinWidget", shape == null ? null : Collections.singletonMap("shape", shape));
    }

    @Test
    public void refreshAllRedrawsPlacedWidgetsPublishesThePreviewAndArmsTheTickOnlyForACustomFace() throws IOException {
        int id = place(BmwWidgetProviderPortrait.class);
        assertFalse(showsPicture(widgets.getViewFor(id)));
        picture(id, null);
        picture(-1, null);
        assertEquals(true, main("refreshAll", null));
        assertTrue(showsPicture(widgets.getViewFor(id)));
        assertNotNull(manager.getWidgetPreview(new ComponentName(app, BmwWidgetProviderLandscape.class),
                android.os.Process.myUserHandle(), AppWidgetProviderInfo.WIDGET_CATEGORY_HOME_SCREEN));
        // A widget with no dial file gets no tick alarm.
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        // Only the dial JSON changes here; the PNG written above stays.
        dial(id, "{\"face\":\"analog\"}");
        assertEquals(true, main("refreshAll", null));
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertTick(alarms.peekNextScheduledAlarm());
    }

    @Test
    public void placedWidgetIdsListsAllThreeProviders() {
        List<Integer> placed = new ArrayList<>();
        for (Class<? extends BmwWidgetProvider> provider : BmwWidgetProvider.providers) placed.add(place(provider));
        // Compared as sets, so the order of the ids does not matter.
        assertEquals(new HashSet<>(placed), new HashSet<>((List<?>) main("placedWidgetIds", null)));
    }

    @Test
    public void onUpdateShowsThePictureAndArmsTheTickOnlyForACustomFace() throws IOException {
        int id = place(BmwWidgetProvider.class);
        picture(id, "{\"face\":\"digital\"}");
        update(BmwWidgetProvider.class, id);
        assertTrue(showsPicture(widgets.getViewFor(id)));
        // The "digital" face arms no tick, while "gauge" below does.
        assertNull(alarms.peekNextScheduledAlarm());

        picture(id, "{\"face\":\"gauge\"}");
        update(BmwWidgetProvider.class, id);
        assertTick(alarms.peekNextScheduledAlarm());
    }

    static void assertTick(ShadowAlarmManager.ScheduledAlarm alarm) {
        long now = System.currentTimeMillis();
        // The alarm fires on a whole minute: with now = 125500, the next minute 180000 passes both
        // bounds.
        assertEquals(0, alarm.triggerAtTime % 60000);
        assertTrue(alarm.triggerAtTime > now - 1000 && alarm.triggerAtTime <= now + 60000);
        Intent tick = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(BmwWidgetProvider.ACTION_TICK, tick.getAction());
        // The tick goes to BmwWidgetProvider even when the widget belongs to the landscape
        // provider.
        assertEquals(BmwWidgetProvider.class.getName(), tick.getComponent().getClassName());
    }

    @Test
    public void tickRedrawsDueWidgetsOnTheExecutorAndArmsTheNextTickEvenWhenAnUpdateFails() throws Exception {
        int due = place(BmwWidgetProviderLandscape.class);
        int plain = place(BmwWidgetProvider.class);
        dial(due, "{\"face\":\"countdown\"}");
        // This update arms the tick before any picture exists; the pictures are written only
        // afterwards.
        update(BmwWidgetProviderLandscape.class, due);
        picture(due, null);
        picture(plain, null);

        tick();
        assertTrue(showsPicture(widgets.getViewFor(due)));
        // The widget with no dial file is not redrawn by the tick, so it keeps its placeholder.
        assertFalse(showsPicture(widgets.getViewFor(plain)));
        assertTick(alarms.peekNextScheduledAlarm());

        PinShadow.failing = due;
        tick();
        PinShadow.failing = 0;
        assertTick(alarms.peekNextScheduledAlarm());
    }

    void tick() throws Exception {
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        shadowOf(Looper.getMainLooper()).idle();
        // Waits for an empty task, so redraws queued on the executor before it have run, provided
        // the executor runs tasks in order.
        BmwWidgetProvider.executor.submit(() -> { }).get();
    }

    @Test
    public void configureScreenOpensOnTheStudioAndConfirmsAfterRefreshAll() {
        Intent intent = new Intent(app, WidgetConfigureActivity.class).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
        WidgetConfigureActivity studio = Robolectric.buildActivity(WidgetConfigureActivity.class, intent).setup().get();
        assertEquals("/widget-studio?widgetId=42", studio.getInitialRoute());
        // The screen stays open until the Dart side calls refreshAll.
        assertFalse(studio.isFinishing());
        assertEquals(true, call(studio, "refreshAll", null));
        assertEquals(Activity.RESULT_OK, shadowOf(studio).getResultCode());
        assertEquals(42, shadowOf(studio).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(studio.isFinishing());

        WidgetConfigureActivity bare = Robolectric.buildActivity(WidgetConfigureActivity.class).setup().get();
        // Without a widget id, the screen finishes at once with RESULT_CANCELED.
        assertTrue(bare.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(bare).getResultCode());
    }
}
