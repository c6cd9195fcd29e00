/*
 * Encodes a value as the fields of an object.
 */
package encoding;

import java.io.IOException;

public interface ObjectAdapter {
    void encode(Object value, FieldWriter writer) throws IOException;
}
