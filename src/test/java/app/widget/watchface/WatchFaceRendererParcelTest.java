/*
 * Checks the parcel readers of WatchFaceRenderer against parcels built by hand in their layout. A
 * field header is an int with the field id in the low 16 bits and the size in the high 16 bits, or
 * 0xFFFF there with the size in the next int. One test writes an object with a field for each
 * reader and reads them back in order, each reader taking the header int just read. The other test
 * checks the messages thrown for malformed headers and sizes.
 */
package app.widget.watchface;

import static app.widget.watchface.WatchFaceRenderer.*;
import static org.junit.Assert.*;

import android.os.Binder;
import android.os.Bundle;
import android.os.Parcel;
import java.util.Arrays;
import java.util.function.Consumer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WatchFaceRendererParcelTest {
    /** Writes a field with an extended header, its size patched in after the value. */
    static void field(Parcel p, int id, Consumer<Parcel> value) {
        p.writeInt(0xFFFF0000 | id);
        // at marks the size placeholder, and the patched size counts only the bytes after it, so a
        // writeInt value gives end - at - 4 = 8 - 4 = 4.
        int at = p.dataPosition();
        p.writeInt(0);
        value.accept(p);
        int end = p.dataPosition();
        // Going back overwrites the placeholder in place, and returning to end lets the next field
        // follow the value instead of overwriting it.
        p.setDataPosition(at);
        p.writeInt(end - at - 4);
        p.setDataPosition(end);
    }

    @Test
    public void readsEveryFieldOfAnObject() {
        Bundle bundle = new Bundle();
        bundle.putString("face", "gauge");
        Binder binder = new Binder();
        Parcel p = Parcel.obtain();
        // Nested field calls patch their own sizes before this outer size is written, so the outer
        // size covers them all.
        field(p, 0x4F45, o -> {
            field(o, 2, q -> q.writeInt(7));
            field(o, 3, q -> q.writeLong(1L << 40));
            // The size 4 sits in the high half and the id 4 in the low half, with no separate size
            // int, and readBoolean reads the 2 that follows as true.
            o.writeInt((4 << 16) | 4); // short header
            o.writeInt(2);
            field(o, 5, q -> q.writeString("dial"));
            field(o, 6, q -> q.writeBundle(bundle));
            field(o, 7, q -> { q.writeInt(2); q.writeByteArray(new byte[] {1}); q.writeByteArray(null); });
            field(o, 8, q -> { q.writeInt(2); q.writeInt(4); q.writeInt(5); });
            field(o, 9, q -> q.writeStringArray(new String[] {"a"}));
            field(o, 11, q -> bundle.writeToParcel(q, 0));
            field(o, 12, q -> q.writeStrongBinder(binder));
            field(o, 13, q -> q.writeInt(99)); // skipped
            // A short header with size 0, which readIntArray below turns into null.
            o.writeInt(14); // empty field
        });
        p.setDataPosition(0);
        // end is just past the object, and checkReadEnd later requires the reads to stop exactly
        // there.
        int end = validateObjectHeader(p);
        assertEquals(7, readInt(p.readInt(), p));
        assertEquals(1L << 40, readLong(p.readInt(), p));
        assertTrue(readBoolean(p.readInt(), p));
        assertEquals("dial", readString(p.readInt(), p));
        assertEquals("gauge", readBundle(p.readInt(), p).getString("face"));
        byte[][] arrays = readByteArrays(p.readInt(), p);
        assertArrayEquals(new byte[] {1}, arrays[0]);
        assertNull(arrays[1]);
        assertEquals(Arrays.asList(4, 5), readIntegerList(p.readInt(), p));
        assertEquals(Arrays.asList("a"), readStringList(p.readInt(), p));
        assertEquals("gauge", readParcelable(p, p.readInt(), Bundle.CREATOR).getString("face"));
        assertSame(binder, readBinder(p.readInt(), p));
        // Moving past field 13 by its size keeps the empty field after it lined up.
        skipField(p.readInt(), p);
        assertNull(readIntArray(p.readInt(), p));
        checkReadEnd(end, p);
    }

    @Test
    public void malformedParcelsFailWithTheirMessages() {
        Parcel p = Parcel.obtain();
        p.writeInt((8 << 16) | 0x4F46);
        p.setDataPosition(0);
        assertEquals("Expected object header. Got 0x84f46",
                assertThrows(h3.b_2.class, () -> validateObjectHeader(p)).getMessage());
        p.setDataPosition(0);
        // A size of 8 read at position 4 gives end 12, beyond the 4 bytes in the parcel.
        p.writeInt((8 << 16) | 0x4F45);
        p.setDataPosition(0);
        assertEquals("Size read is invalid start=4 end=12",
                assertThrows(h3.b_2.class, () -> validateObjectHeader(p)).getMessage());
        p.setDataPosition(0);
        // The same header read again as an int field fails because readInt wants size 4.
        assertEquals("Expected size 4 got 8 (0x8)",
                assertThrows(h3.b_2.class, () -> readInt(p.readInt(), p)).getMessage());
        assertEquals("Expected size 8 got 16 (0x10)",
                assertThrows(h3.b_2.class, () -> checkSize(p, 16, 8)).getMessage());
        // Stopping short of the end fails as well as reading past it.
        assertEquals("Overread allowed size end=8",
                assertThrows(h3.b_2.class, () -> checkReadEnd(8, p)).getMessage());
    }
}
