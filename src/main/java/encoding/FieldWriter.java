/*
 * Where an ObjectAdapter writes the named fields of one object.
 */
package encoding;

import java.io.IOException;

public interface FieldWriter {
    FieldWriter addField(Field2 descriptor, Object value) throws IOException;

    FieldWriter addBoolean(Field2 descriptor, boolean value) throws IOException;

    FieldWriter addLong(Field2 descriptor, long value) throws IOException;

    FieldWriter addInt(Field2 descriptor, int value) throws IOException;

    FieldWriter addDouble(Field2 descriptor, double value) throws IOException;
}
