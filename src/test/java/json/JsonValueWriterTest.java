/*
 * Writes values to JSON through JsonValueWriter with a small set of adapters. An object adapter
 * for Car emits one field of each kind, and type adapters cover String and Boolean. The first test
 * covers each value kind in one map. The second shows what skipNulls drops and which inputs throw
 * SerializationException.
 */
package json;

import static org.junit.Assert.*;

import encoding.*;
import java.io.StringWriter;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonValueWriterTest {
    enum Plain { ON }
    /**
     * A number of 3 lets the expected JSON tell the number apart from the name.
     */
    enum Level implements NumberedEnum { HIGH; public int getNumber() { return 3; } }
    static class Car {}

    static String write(boolean skipNulls, Object value) throws Exception {
        StringWriter out = new StringWriter();
        HashMap<Object, Object> objects = new HashMap<>();
        HashMap<Object, Object> types = new HashMap<>();
        // The null field "n" lets the skipNulls case show that null object fields are dropped.
        objects.put(Car.class, (ObjectAdapter) (v, w) -> w.addField(new FieldDescriptor("n"), null)
                .addBoolean(new FieldDescriptor("b"), true).addLong(new FieldDescriptor("l"), 5L)
                .addInt(new FieldDescriptor("i"), 2).addDouble(new FieldDescriptor("d"), 1.5));
        // Strings and booleans reach the JSON only through type adapters.
        types.put(String.class, (TypeAdapter) (v, w) -> w.writeString((String) v));
        types.put(Boolean.class, (TypeAdapter) (v, w) -> w.writeBoolean((Boolean) v));
        new JsonValueWriter(out, objects, types, new FallbackAdapter(), skipNulls).writeValue(value);
        return out.toString();
    }

    @Test
    public void writesEveryKindOfValue() throws Exception {
        // LinkedHashMap keeps insertion order, so the expected string can list the keys in that
        // order.
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("n", null);
        map.put("bytes", new byte[] {1, 2});
        map.put("ints", new int[] {1});
        map.put("longs", new long[] {2});
        map.put("doubles", new double[] {0.5});
        map.put("bools", new boolean[] {true});
        map.put("nums", new Integer[] {3, null});
        map.put("objs", new Object[] {"s"});
        map.put("list", Arrays.asList(1, null));
        map.put("car", new Car());
        map.put("flag", false);
        map.put("enums", Arrays.asList(Plain.ON, Level.HIGH));
        // byte arrays become Base64 text, here 1 and 2 as "AQI=", and other primitive arrays
        // become JSON arrays. A plain enum writes its name and a NumberedEnum its number.
        assertEquals("{\"n\":null,\"bytes\":\"AQI=\",\"ints\":[1],\"longs\":[2],\"doubles\":[0.5],\"bools\":[true],"
                + "\"nums\":[3,null],\"objs\":[\"s\"],\"list\":[1,null],"
                + "\"car\":{\"n\":null,\"b\":true,\"l\":5,\"i\":2,\"d\":1.5},\"flag\":false,\"enums\":[\"ON\",3]}",
                write(false, map));
    }

    @Test
    public void nullPolicyAndFailures() throws Exception {
        // skipNulls drops null map entries and null object fields but keeps a null element of a
        // list.
        assertEquals("[{},{\"b\":true,\"l\":5,\"i\":2,\"d\":1.5},null]",
                write(true, Arrays.asList(Collections.singletonMap("a", null), new Car(), null)));
        assertEquals("Only String keys are currently supported in maps, got 1 of type class java.lang.Integer instead.",
                assertThrows(SerializationException.class, () -> write(false, Collections.singletonMap(1, 2))).getMessage());
        // A plain Object fails, and the message ends with its class name.
        assertTrue(assertThrows(SerializationException.class, () -> write(false, Arrays.asList(new Object())))
                .getMessage().endsWith("java.lang.Object"));
    }
}
