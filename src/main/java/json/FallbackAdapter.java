/*
 * The adapter for a value of a type nothing else encodes: it fails, naming the type.
 */
package json;

import encoding.FieldWriter;
import encoding.ObjectAdapter;
import encoding.SerializationException;

public final class FallbackAdapter implements ObjectAdapter {
    @Override
    public void encode(Object value, FieldWriter writer) {
        throw new SerializationException("Couldn't find encoder for type " + value.getClass().getCanonicalName(), null);
    }
}
