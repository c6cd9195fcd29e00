/*
 * Exercises the static helpers reached through WatchFaceRenderer, mostly by the exact messages
 * their failures carry. The helpers covered are index and position checks, set hashing and sizing,
 * version parsing, mapping Kotlin classes to Java types, parent-directory creation, file-failure
 * wrapping, closing with a pending cause, pixel conversions, orientation helpers and client
 * building. It runs under Robolectric so that activities and their resources can be built, and
 * TemporaryFolder gives each test a scratch directory that is removed afterwards.
 */
package app.widget.watchface;

import static app.widget.watchface.WatchFaceRenderer.*;
import static kotlin.jvm.JvmClassMappingKt.getKotlinClass;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import com.google.android.gms.common.internal.*;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.util.*;
import org.junit.Rule;
import org.junit.Test;
import org.junit.function.ThrowingRunnable;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceRendererHelpersTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    static final Class<IndexOutOfBoundsException> ioobe = IndexOutOfBoundsException.class;
    static final Class<IllegalArgumentException> iae = IllegalArgumentException.class;

    /**
     * Asserts that the runnable throws the given type and returns the message, so each check can
     * compare the full text.
     */
    static String message(Class<? extends Throwable> type, ThrowingRunnable run) {
        return assertThrows(type, run).getMessage();
    }

    @Test
    public void indexChecksNameTheBrokenBound() {
        // An element index must be below size, so 4 passes for size 5 while 5 fails. A position
        // range may end at size, so 0 to 5 of 5 passes.
        checkElementIndex(4, 5);
        checkPositionIndexes(0, 5, 5);
        assertEquals("index (5) must be less than size (5)", message(ioobe, () -> checkElementIndex(5, 5)));
        assertEquals("index (-1) must not be negative", message(ioobe, () -> checkElementIndex(-1, 5)));
        // A negative size is reported as IllegalArgumentException before the index is looked at.
        assertEquals("negative size: -1", message(iae, () -> checkElementIndex(0, -1)));
        assertEquals("end index (1) must not be less than start index (2)", message(ioobe, () -> checkPositionIndexes(2, 1, 5)));
        assertEquals("end index (6) must not be greater than size (5)", message(ioobe, () -> checkPositionIndexes(0, 6, 5)));
        assertEquals("start index (-1) must not be negative", message(ioobe, () -> checkPositionIndexes(-1, 0, 5)));
        // Building a message for size -1 is itself rejected with IllegalArgumentException.
        assertThrows(iae, () -> badPositionIndexMessage(6, -1, "end index"));
    }

    @Test
    public void setsVersionsAndTypes() {
        Set<Object> set = new HashSet<>(Arrays.asList("a", null, 3));
        // The expected value is HashSet's own hashCode for a set that holds a null, so the helper
        // must agree with it in that case too.
        assertEquals(set.hashCode(), setHashCode(set));
        assertTrue(newHashSetWithExpectedSize(2).isEmpty());
        assertThrows(iae, () -> newHashSetWithExpectedSize(-1));

        // The minor part parses to the number 10, and the text after the hyphen becomes the
        // description.
        z1.i_2 v = parseVersion("2.10.3-beta");
        assertEquals(Arrays.asList(2, 10, 3, "beta"), Arrays.asList(v.major, v.minor, v.patch, v.description));
        assertEquals("", parseVersion("1.0.0").description);
        // A blank string and a version with only two parts both yield null rather than throwing.
        assertNull(parseVersion(" "));
        assertNull(parseVersion("1.2"));

        // Primitive int and void map to their box classes Integer and Void, and a non-primitive
        // class maps to itself.
        assertEquals(Integer.class, javaObjectType(getKotlinClass(int.class)));
        assertEquals(Void.class, javaObjectType(getKotlinClass(void.class)));
        assertEquals(String.class, javaObjectType(getKotlinClass(String.class)));
    }

    @Test
    public void filesAndClosing() throws IOException {
        // Only the directories a/b are created, not c.png itself.
        createParentDirectories(new File(tmp.getRoot(), "a/b/c.png"));
        assertTrue(new File(tmp.getRoot(), "a/b").isDirectory());
        File blocker = tmp.newFile("f");
        // A regular file in the middle of the path makes directory creation fail with IOException.
        assertTrue(message(IOException.class, () -> createParentDirectories(new File(blocker, "x/y")))
                .startsWith("Unable to create parent directories of"));

        IOException cause = new IOException("disk");
        IOException failure = fileFailureException(new File(blocker, "x"), cause);
        // The message names the canonical path of the file, here starting with blocker's, and the
        // cause is kept as it was given.
        assertTrue(failure.getMessage().startsWith("Inoperable file: canonical[" + blocker.getCanonicalPath()));
        assertSame(cause, failure.getCause());

        IOException closeFailure = new IOException("close");
        Closeable failing = () -> { throw closeFailure; };
        // With a null closeable and no cause, closeFinally does nothing. With no cause, close's
        // exception propagates; with a cause, it is added to that cause as suppressed and is not
        // thrown.
        closeFinally(null, null);
        assertSame(closeFailure, assertThrows(IOException.class, () -> closeFinally(failing, null)));
        closeFinally(failing, cause);
        assertSame(closeFailure, cause.getSuppressed()[0]);
    }

    @Test
    public void activityHelpers() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.getResources().getDisplayMetrics().density = 2.625f;
        // 10 dp at density 2.625 is 26.25 px, so 26 is expected.
        assertEquals(26, dpToPx(activity, 10));
        // The expected height is screenHeightDp times the density, rounded half up.
        assertEquals((int) (activity.getResources().getConfiguration().screenHeightDp * 2.625f + 0.5f), screenHeightPx(activity));

        j2.v0_2 layout = new j2.v0_2();
        // Orientations 0 and 1 both give an m1.a_2, and any other value is rejected with that
        // exact message.
        assertTrue(createOrientationHelper(layout, 0) instanceof m1.a_2);
        assertTrue(createOrientationHelper(layout, 1) instanceof m1.a_2);
        assertEquals("invalid orientation", message(iae, () -> createOrientationHelper(layout, 2)));
        // No WebView provider here: the glue class lookup fails as declared.
        assertThrows(ClassNotFoundException.class, WatchFaceRenderer::createWebViewProviderFactory);
    }

    @Test
    public void clientsAreBuiltFromBothListeners() {
        List<Object> seen = new ArrayList<>();
        j client = new j();
        WatchFaceRenderer renderer = new WatchFaceRenderer() {
            @Override
            public j buildClient(Context c, Looper l, g_2 s, Object o, g3.l_2 connected, g3.l_2 failed) {
                seen.addAll(Arrays.asList(o, connected, failed));
                return client;
            }
        };
        g3.l_2 listener = new g3.l_2();
        assertSame(client, renderer.createClient(null, null, null, "opts", listener, null));
        assertEquals(Arrays.asList("opts", listener, null), seen);
        // A listener that is not a g3.l_2 fails the cast inside createClient.
        assertThrows(ClassCastException.class, () -> renderer.createClient(null, null, null, null, new f3.f_2() {}, null));
        // Unlike the anonymous renderer above, which overrides buildClient, createClient on an
        // m1.a_2 fails with this UnsupportedOperationException.
        assertEquals("buildClient must be implemented", message(UnsupportedOperationException.class,
                () -> new m1.a_2(new j2.v0_2()).createClient(null, null, null, null, null, null)));
    }
}
