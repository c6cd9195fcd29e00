package com.google.android.gms.internal.ads;

import static org.junit.Assert.*;

import java.lang.reflect.Field;
import org.junit.Test;

public class AdsTest {
    static Object get(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void messageBuilderAndSetters() throws Exception {
        assertTrue(l11.z() instanceof k11);
        l11 message = (l11) new l11().v(4, null);
        assertTrue(message.v(3, null) instanceof iu1);
        assertNull(message.v(1, null));
        j11 config = new j11();
        message.A("x");
        message.B(config);
        message.C(1);
        assertEquals(11, get(message, "zza"));
        assertEquals("x", get(message, "zzc"));
        assertSame(config, get(message, "zze"));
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
        ll1 made = ll1.t0(params, key);
        assertSame(params, made.k());
        assertNull(made.w());
        bytes.a = new byte[3];
        assertEquals("Key size mismatch", assertThrows(RuntimeException.class, () -> ll1.t0(params, key)).getMessage());
    }

    @Test
    public void threadNamesAndParsing() throws Exception {
        o00 scion = new o00(new p00());
        assertEquals("AdWorker(SCION_TASK_EXECUTOR) #1", scion.newThread(() -> {}).getName());
        assertEquals("AdWorker(SCION_TASK_EXECUTOR) #2", scion.newThread(() -> {}).getName());
        assertEquals("AdWorker(NG) #1", new o00().newThread(() -> {}).getName());

        rv0 parsed = new rv0();
        pn0 entry = new oo0((json, key) -> key.equals("k") ? parsed : null).a(null, "k");
        assertSame(parsed, entry.a);
        assertEquals("k", entry.c);
        assertThrows(lv0.class, () -> new oo0((json, key) -> { throw new lv0(); }).a(null, "k"));
    }
}
