/*
 * Renders watch faces from a JSON config that drawWatchFace reads for a widget id, and checks
 * single pixels of each result on a black 160 px square. The analog, calendar, gauge and countdown
 * faces are each drawn once. A missing, unreadable or nameless config, or the "digital" face, must
 * hand back the source bitmap itself, and "sundial" must give a bitmap with the source's pixels.
 */
package app.widget.watchface;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.BatteryManager;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // legacy graphics (the default) draws no pixels
public class WatchFaceRendererTest {
    static final int RED = Color.RED;
    // red accent and white foreground around a centre at 80,80 on a black 160 px square
    static final String BASE = "\"accent\":" + RED + ",\"fg\":" + Color.WHITE + ",\"cx\":80,\"cy\":80,";
    /**
     * Left open so each test appends its own fields and the closing brace.
     */
    static final String ANALOG = "{\"face\":\"analog\"," + BASE + "\"hourLength\":40,\"hourWidth\":8,\"minuteLength\":60,\"minuteWidth\":6";
    /**
     * A start of -π/2 puts the gauge's zero at 12 o'clock, and a sweep of 2π makes it a full
     * circle. The trailing comma leaves room for the metric.
     */
    static final String GAUGE = "{\"face\":\"gauge\"," + BASE + "\"radius\":60,\"start\":" + (-Math.PI / 2) + ",\"sweep\":" + (2 * Math.PI)
            + ",\"stroke\":8,\"needle\":0,\"needleWidth\":2,\"hub\":0,\"labelSize\":10,\"labelDy\":0,";
    final Context context = RuntimeEnvironment.getApplication();

    static Bitmap black() {
        Bitmap bitmap = Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLACK);
        return bitmap;
    }

    Bitmap draw(String config) throws Exception {
        return draw(config, black());
    }

    /** Draws the face of config (null: no file) on source as widget 7. */
    Bitmap draw(String config, Bitmap source) throws Exception {
        // The parent of the files directory is the app's data directory, so the config lands in
        // files/widget_bitmaps and is named after widget 7.
        File file = new File(context.getFilesDir().getParentFile(), "files/widget_bitmaps/7.dial.json");
        file.getParentFile().mkdirs();
        // Deleting first keeps an earlier draw's config from being read when config is null.
        file.delete();
        if (config != null) Files.write(file.toPath(), config.getBytes());
        return WatchFaceRenderer.drawWatchFace(context, 7, source);
    }

    @Test
    public void analogDrawsTheHubOverTheHands() throws Exception {
        // With a hub of 10 the centre pixel is red, though the hands also cross there.
        assertEquals(RED, draw(ANALOG + ",\"hub\":10}").getPixel(80, 80));
    }

    @Test
    public void calendarMarksTodayInTheGrid() throws Exception {
        Calendar now = Calendar.getInstance();
        String month = "{\"year\":" + now.get(Calendar.YEAR) + ",\"month\":" + (now.get(Calendar.MONTH) + 1) + ",\"offset\":0}";
        Bitmap face = draw("{\"face\":\"calendar\",\"months\":[" + month + "],\"cell\":20,\"left\":0,\"top\":0,"
                + "\"markerRadius\":9,\"accent\":" + RED + ",\"daySize\":8}");
        int index = now.get(Calendar.DAY_OF_MONTH) - 1;
        // the marker's centre is at 10 + 20 * column, (row + 2.3) * 20 + 6.4; above the day's digits
        assertEquals(RED, face.getPixel(index % 7 * 20 + 10, (int) ((index / 7 + 2.3) * 20 + 1)));
    }

    @Test
    public void gaugeShowsTheBatteryOrTheTime() throws Exception {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 50).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Bitmap battery = draw(GAUGE + "\"metric\":\"battery\"}");
        assertEquals(RED, battery.getPixel(140, 80)); // the half arc runs down the right side
        // The leftmost point of the 60 px circle lies past the half arc, so it stays black.
        assertEquals(Color.BLACK, battery.getPixel(20, 80));

        Calendar now = Calendar.getInstance();
        // From 12 o'clock the angle moves a twelfth of a turn per hour plus the minutes' fraction.
        // At 3:30 it is -π/2 + 2π·3.5/12 = π/12.
        double angle = -Math.PI / 2 + 2 * Math.PI * (now.get(Calendar.HOUR_OF_DAY) % 12 + now.get(Calendar.MINUTE) / 60.0) / 12;
        Bitmap time = draw(GAUGE + "\"metric\":\"time\",\"fill\":false,\"cap\":6}");
        assertEquals(RED, time.getPixel((int) (80 + 60 * Math.cos(angle)), (int) (80 + 60 * Math.sin(angle))));
    }

    @Test
    public void countdownWritesTheTimeLeft() throws Exception {
        long target = System.currentTimeMillis() + 2 * 86_400_000L;
        Bitmap face = draw("{\"face\":\"countdown\"," + BASE + "\"size\":30,\"target\":" + target + "}");
        int lit = 0;
        // The loop counts non-black pixels across the centre row, so more than 5 shows that text
        // was drawn there, whatever its digits.
        for (int x = 0; x < 160; x++) lit += face.getPixel(x, 80) != Color.BLACK ? 1 : 0;
        assertTrue(lit > 5);
    }

    @Test
    public void withoutAUsableFaceTheSourceOrAPlainCopyComesBack() throws Exception {
        for (String none : new String[] {null, "", "{bad", "{}", "{\"face\":\"digital\"}"}) {
            Bitmap source = black();
            // assertSame demands the very source instance, not an equal copy.
            assertSame(none, source, draw(none, source));
        }
        // without its "hub" the analog face stops after the hands
        assertEquals(Color.WHITE, draw(ANALOG + "}").getPixel(80, 80));
        // sameAs compares size, config and pixels, not identity, so this only checks that the
        // result is blank.
        assertTrue(draw("{\"face\":\"sundial\"}").sameAs(black()));
    }
}
