/*
 * Pins down observed results of a few ad library classes. These are a message's operations chosen
 * by number, a key length check, worker thread names, and a keyed parse step that passes its
 * failure through.
 */
package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import org.junit.Test;

public class AdsTest {
    @Test
    public void messageOperations() {
        assertTrue(l11.z() instanceof k11);
        l11 message = (l11) new l11().v(4, null);
        assertTrue(message.v(3, null) instanceof iu1);
        assertNull(message.v(1, null));
        assertThrows(NullPointerException.class, () -> message.A(null));
    }

    @Test
    public void keySizeIsChecked() {
        ml1 params = new ml1();
        params.a = 2;
        du0 key = new du0();
        ur1 bytes = new ur1();
        bytes.a = new byte[2];
        key.s = bytes;
        // A 2-byte key matches params.a of 2 and is accepted, while the 3-byte key below is
        // refused.
        assertSame(params, ll1.t0(params, key).c0);
        bytes.a = new byte[3];
        assertEquals("Key size mismatch", assertThrows(RuntimeException.class, () -> ll1.t0(params, key)).getMessage());
    }

    @Test
    public void threadNamesAndParsing() throws Exception {
        o00 scion = new o00(new p00());
        assertEquals("AdWorker(SCION_TASK_EXECUTOR) #1", scion.newThread(() -> {}).getName());
        assertEquals("AdWorker(SCION_TASK_EXECUTOR) #2", scion.newThread(() -> {}).getName());
        // The counter belongs to each factory, so a new one starts again at #1.
        assertEquals("AdWorker(NG) #1", new o00().newThread(() -> {}).getName());

        rv0 parsed = new rv0();
        pn0 entry = new oo0((json, key) -> key.equals("k") ? parsed : null).a(null, "k");
        assertSame(parsed, entry.a);
        assertEquals("k", entry.c);
        assertThrows(lv0.class, () -> new oo0((json, key) -> { throw new lv0(); }).a(null, "k"));
    }
}
