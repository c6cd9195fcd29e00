/*
 * Encodes a value as one bare value.
 */
package encoding;

import java.io.IOException;

public interface TypeAdapter {
    void encode(Object value, ValueSink writer) throws IOException;
}
