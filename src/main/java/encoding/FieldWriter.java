/*
 * Where an ObjectAdapter writes the named fields of one object.
 */
package encoding;

import java.io.IOException;

/**
 * addField takes any object, while the boolean, long, int and double variants write primitives
 * without boxing; each returns a FieldWriter, so an adapter can chain its writes.
 */
public interface FieldWriter {
    FieldWriter addField(FieldDescriptor descriptor, Object value) throws IOException;

    FieldWriter addBoolean(FieldDescriptor descriptor, boolean value) throws IOException;

    FieldWriter addLong(FieldDescriptor descriptor, long value) throws IOException;

    FieldWriter addInt(FieldDescriptor descriptor, int value) throws IOException;

    FieldWriter addDouble(FieldDescriptor descriptor, double value) throws IOException;
}
