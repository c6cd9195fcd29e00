/*
 * Serialises Java values into JSON text through android.util.JsonWriter. It acts both as the sink
 * that adapters write into and as the dispatcher that decides how each value is encoded.
 * writeValue picks an encoding from the runtime type and recurses into arrays, collections and
 * maps. It hands registered classes to their ObjectAdapter or TypeAdapter, which call back into
 * this same instance through addField, the add methods or the write methods. Named entries go
 * through writeField, which applies the null policy before writing the name. Every nested begin
 * call here is paired with its end call in the same branch, so adapters only emit names and
 * values.
 */
package json;

import errors.ErrorLogger;

import android.util.Base64;
import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import encoding.FieldDescriptor;
import encoding.FieldWriter;
import encoding.ObjectAdapter;
import encoding.SerializationException;
import encoding.TypeAdapter;
import encoding.ValueSink;

public final class JsonValueWriter implements FieldWriter, ValueSink {
    /**
     * Set to true by the constructor; ensureActive checks it before writes.
     */
    public final boolean open;
    /**
     * Keyed by exact runtime class; writeValue wraps each adapter's output in a JSON object.
     */
    public final Map objectAdapters;
    /**
     * Used for any non-null value that no earlier branch of writeValue handles, with its output
     * wrapped in a JSON object.
     */
    public final ObjectAdapter fallbackAdapter;
    // When set, fields whose value is null are left out instead of written as null.
    public final boolean serializeNulls;
    /**
     * Also keyed by exact runtime class, but consulted only after objectAdapters misses; a
     * TypeAdapter writes a bare value through the ValueSink methods, with no enclosing object.
     */
    public final Map typeAdapters;
    public final JsonWriter writer;

    /**
     * The adapter maps are stored by reference as passed in, and the JsonWriter wraps out
     * directly, so output goes to out as callers drive this writer.
     */
    public JsonValueWriter(Writer out, HashMap objectAdapters, HashMap typeAdapters, FallbackAdapter fallbackAdapter, boolean serializeNulls) {
        this.open = true;
        this.writer = new JsonWriter(out);
        this.objectAdapters = objectAdapters;
        this.typeAdapters = typeAdapters;
        this.fallbackAdapter = fallbackAdapter;
        this.serializeNulls = serializeNulls;
    }

    @Override // encoding.FieldWriter
    public final FieldWriter addField(FieldDescriptor descriptor, Object value) throws IOException {
        // Routes through writeField rather than writing the name directly, so object-valued fields
        // obey serializeNulls and get full type dispatch.
        return writeField(descriptor.name, value);
    }

    @Override // encoding.ValueSink
    public final ValueSink writeString(String value) throws IOException {
        ensureActive();
        this.writer.value(value);
        return this;
    }

    @Override // encoding.ValueSink
    public final ValueSink writeBoolean(boolean value) throws IOException {
        ensureActive();
        this.writer.value(value);
        return this;
    }

    @Override // encoding.FieldWriter
    public final FieldWriter addBoolean(FieldDescriptor descriptor, boolean value) throws IOException {
        // Unlike addField, the primitive add methods always write the name, since a primitive
        // value can never be null; all four share this name-then-value sequence.
        ensureActive();
        this.writer.name(descriptor.name);
        ensureActive();
        this.writer.value(value);
        return this;
    }

    @Override // encoding.FieldWriter
    public final FieldWriter addLong(FieldDescriptor descriptor, long value) throws IOException {
        ensureActive();
        this.writer.name(descriptor.name);
        ensureActive();
        this.writer.value(value);
        return this;
    }

    @Override // encoding.FieldWriter
    public final FieldWriter addInt(FieldDescriptor descriptor, int value) throws IOException {
        ensureActive();
        this.writer.name(descriptor.name);
        ensureActive();
        this.writer.value(value);
        return this;
    }

    @Override // encoding.FieldWriter
    public final FieldWriter addDouble(FieldDescriptor descriptor, double value) throws IOException {
        ensureActive();
        this.writer.name(descriptor.name);
        ensureActive();
        this.writer.value(value);
        return this;
    }

    /**
     * Dispatch order matters: null, Number, arrays, Collection and Map are checked before any
     * adapter lookup, so an adapter registered for a Map or List class is never consulted, and
     * Enum is checked only after both adapter maps miss. For example a List holding 1 and null
     * becomes [1,null], because nulls inside arrays and collections are always written as null
     * regardless of serializeNulls.
     */
    public final JsonValueWriter writeValue(Object value) throws IOException {
        ObjectAdapter objectAdapter;
        JsonWriter jsonWriter = this.writer;
        if (value == null) {
            jsonWriter.nullValue();
        } else if (value instanceof Number) {
            jsonWriter.value((Number) value);
        } else if (value.getClass().isArray()) {
            int length;
            if (value instanceof byte[]) {
                byte[] bin = (byte[]) value;
                ensureActive();
                // Byte arrays become one Base64 string instead of a JSON array of numbers.
                jsonWriter.value(Base64.encodeToString(bin, Base64.NO_WRAP));
            } else {
                // Other arrays become JSON arrays; primitive element types are written directly,
                // while Number[] and other object arrays recurse so each element, including null,
                // gets full dispatch.
                jsonWriter.beginArray();
                int index = 0;
                if (value instanceof int[]) {
                    int[] intArray = (int[]) value;
                    length = intArray.length;
                    while (index < length) {
                        jsonWriter.value(intArray[index]);
                        index++;
                    }
                } else if (value instanceof long[]) {
                    long[] longArray = (long[]) value;
                    length = longArray.length;
                    while (index < length) {
                        long item = longArray[index];
                        ensureActive();
                        jsonWriter.value(item);
                        index++;
                    }
                } else if (value instanceof double[]) {
                    double[] doubleArray = (double[]) value;
                    length = doubleArray.length;
                    while (index < length) {
                        jsonWriter.value(doubleArray[index]);
                        index++;
                    }
                } else if (value instanceof boolean[]) {
                    boolean[] booleanArray = (boolean[]) value;
                    length = booleanArray.length;
                    while (index < length) {
                        jsonWriter.value(booleanArray[index]);
                        index++;
                    }
                } else if (value instanceof Number[]) {
                    Number[] array = (Number[]) value;
                    int count = array.length;
                    for (int i = 0; i < count; i++) {
                        writeValue(array[i]);
                    }
                } else {
                    Object[] objectArray = (Object[]) value;
                    length = objectArray.length;
                    while (index < length) {
                        writeValue(objectArray[index]);
                        index++;
                    }
                }
                jsonWriter.endArray();
            }
        } else if (value instanceof Collection) {
            Collection collection = (Collection) value;
            jsonWriter.beginArray();
            Iterator it = collection.iterator();
            while (it.hasNext()) {
                writeValue(it.next());
            }
            jsonWriter.endArray();
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map) value;
            jsonWriter.beginObject();
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                Object key = entry.getKey();
                try {
                    // Keys must be Strings: the cast throws ClassCastException for any other key
                    // type, which is rethrown as SerializationException naming the key and its
                    // class. Values go through writeField, so with serializeNulls set an entry "a"
                    // mapped to null is left out and that map is written as {}.
                    writeField((String) key, entry.getValue());
                } catch (ClassCastException cause) {
                    throw new SerializationException(String.format("Only String keys are currently supported in maps, got %s of type %s instead.", key, key.getClass()), cause);
                }
            }
            jsonWriter.endObject();
        } else if ((objectAdapter = (ObjectAdapter) this.objectAdapters.get(value.getClass())) != null) {
            jsonWriter.beginObject();
            objectAdapter.encode(value, this);
            jsonWriter.endObject();
        } else {
            TypeAdapter typeAdapter = (TypeAdapter) this.typeAdapters.get(value.getClass());
            if (typeAdapter != null) {
                typeAdapter.encode(value, this);
            } else if (value instanceof Enum) {
                // Enums implementing NumberedEnum are written as their number, all others as their
                // constant name.
                if (value instanceof NumberedEnum) {
                    int number = ((NumberedEnum) value).getNumber();
                    ensureActive();
                    jsonWriter.value(number);
                } else {
                    String name = ((Enum) value).name();
                    ensureActive();
                    jsonWriter.value(name);
                }
            } else {
                jsonWriter.beginObject();
                // The fallback writes fields into this writer between the begin and end calls made
                // here.
                this.fallbackAdapter.encode(value, this);
                jsonWriter.endObject();
            }
        }
        return this;
    }

    public final JsonValueWriter writeField(String name, Object value) throws IOException {
        // In the skipping branch the null check must come before name is called, otherwise a name
        // with no value would be left in the object; in the other branch the name is always
        // written and null becomes an explicit null.
        boolean serializeNulls = this.serializeNulls;
        JsonWriter jsonWriter = this.writer;
        if (serializeNulls) {
            if (value == null) {
                return this;
            }
            ensureActive();
            jsonWriter.name(name);
            writeValue(value);
        } else {
            ensureActive();
            jsonWriter.name(name);
            if (value == null) {
                jsonWriter.nullValue();
            } else {
                writeValue(value);
            }
        }
        return this;
    }

    /**
     * Only reports through ErrorLogger and returns; it does not throw, so the write that called it
     * still goes ahead.
     */
    public final void ensureActive() {
        if (!this.open) {
            ErrorLogger.report("Parent context used since this context was created. Cannot use this context anymore.");
        }
    }
}
