/*
 * Where a TypeAdapter writes one bare value.
 */
package encoding;

import java.io.IOException;

public interface ValueSink {
    ValueSink writeString(String value) throws IOException;

    ValueSink writeBoolean(boolean value) throws IOException;
}
